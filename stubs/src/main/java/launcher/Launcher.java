// Stand-in for Forge 1.12.2: it loads the mod and runs its lifecycle as Forge would, then a console.
package launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * Plays Forge's part: registers the hosts' sample content, the mod's event subscribers, creates the
 * mod and runs preInit, the model registry event, init, postInit and server start. Then each console
 * line is run: "/name args" runs a server command, other lines drive the client (see Client).
 */
public class Launcher {
    /** The server commands the mod registered, by name. */
    public static Map<String, ICommand> commands;

    public static void main(String[] args) throws Exception {
        start();
        Client client = new Client();
        client.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String l = line.trim();
            if (l.isEmpty()) continue;
            FutureTask<Void> task = new FutureTask<>(() -> { handle(client, l); return null; });
            client.mc.func_152344_a(task);
            try {
                task.get();
            } catch (Exception e) {
                e.getCause().printStackTrace(System.out);
            }
        }
        System.exit(0);
    }

    private static void handle(Client client, String line) throws Exception {
        if (line.startsWith("/")) {
            System.out.println(runCommand(line.substring(1)));
        } else {
            client.handle(line);
        }
    }

    /** Runs "name args" as the console, giving what the command sent back. */
    public static String runCommand(String line) {
        String[] parts = line.trim().split("\\s+");
        ICommand command = commands.get(parts[0]);
        if (command == null) return "Unknown command: " + parts[0];
        StringBuilder out = new StringBuilder();
        ICommandSender console = text -> out.append(out.length() > 0 ? "\n" : "").append(text.func_150260_c());
        try {
            command.func_184881_a(new MinecraftServer(), console, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (CommandException e) {
            out.append(e.getMessage());
        }
        return out.toString();
    }

    /** The lifecycle, as Forge runs it for the mod found on the class path. */
    public static void start() throws Exception {
        SampleContent.register();
        Class<?> modClass = null;
        for (Class<?> c : scanClasses()) {
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(c);
            if (c.isAnnotationPresent(Mod.class)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class on the class path");
        Object mod = modClass.getConstructor().newInstance();
        String modid = modClass.getAnnotation(Mod.class).modid();
        call(mod, new FMLPreInitializationEvent(modid, new File("config")));
        MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        call(mod, new FMLInitializationEvent());
        call(mod, new FMLPostInitializationEvent());
        FMLServerStartingEvent serverStarting = new FMLServerStartingEvent();
        call(mod, serverStarting);
        commands = serverStarting.commands;
    }

    private static void call(Object mod, Object event) throws Exception {
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0] == event.getClass()) {
                m.invoke(mod, event);
            }
        }
    }

    /** Every class in the class path's directories, as Forge scans the mods it loads. */
    private static List<Class<?>> scanClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Launcher.class.getClassLoader();
        for (Enumeration<URL> roots = loader.getResources(""); roots.hasMoreElements(); ) {
            URL root = roots.nextElement();
            if (!root.getProtocol().equals("file")) continue;
            Path dir = Paths.get(root.toURI());
            List<String> names;
            try (Stream<Path> files = Files.walk(dir)) {
                names = files.map(p -> dir.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).sorted()
                        .collect(Collectors.toList());
            }
            for (String name : names) {
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (Throwable e) {
                    // a class that does not load is no mod class
                }
            }
        }
        return classes;
    }
}
