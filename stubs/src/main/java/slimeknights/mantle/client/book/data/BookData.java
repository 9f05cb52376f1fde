// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.book.data;

import java.util.ArrayList;

public class BookData {
    public final ArrayList<SectionData> sections = new ArrayList<>();

    public SectionData findSection(String name) {
        for (SectionData section : sections) if (name.equals(section.name)) return section;
        return null;
    }

    /** The 1-based number of "section.page", counted across the sections in order, or -1. */
    public int findPageNumber(String location) {
        int number = 0;
        for (SectionData section : sections) {
            for (PageData page : section.pages) {
                number++;
                if (location.equals(section.name + "." + page.name)) return number;
            }
        }
        return -1;
    }

    /** The page of that 1-based number, or null. */
    public PageData findPage(int number) {
        int n = 0;
        for (SectionData section : sections) {
            for (PageData page : section.pages) {
                if (++n == number) return page;
            }
        }
        return null;
    }
}
