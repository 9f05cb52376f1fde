// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.book.data.element;

public class TextData {
    public String text;
    public boolean underlined;

    public TextData(String text) { this.text = text; }
}
