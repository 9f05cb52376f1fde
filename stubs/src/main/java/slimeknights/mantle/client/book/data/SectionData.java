// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.book.data;

import java.util.ArrayList;

public class SectionData {
    public String name;
    public ArrayList<PageData> pages = new ArrayList<>();
    public final boolean loadsInDebug;

    public SectionData(boolean loadsInDebug) { this.loadsInDebug = loadsInDebug; }
}
