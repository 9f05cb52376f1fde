// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.gui.book.element;

public class ElementButton extends SizedBookElement {
    public interface IButtonAction {
        boolean onClick(int id, ElementButton button);
    }

    public final int buttonId;
    private final IButtonAction action;

    public ElementButton(int id, int x, int y, int width, int height, IButtonAction action) {
        super(x, y, width, height);
        this.buttonId = id;
        this.action = action;
    }

    /** A left click inside, edges included, runs the action. */
    @Override
    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton == 0 && mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height) {
            action.onClick(buttonId, this);
        }
    }
}
