// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.book.data;

import slimeknights.mantle.client.book.data.content.PageContent;

public class PageData {
    public String name;
    public PageContent content;
    public final boolean loadsInDebug;

    public PageData(boolean loadsInDebug) { this.loadsInDebug = loadsInDebug; }
}
