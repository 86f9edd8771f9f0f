package sylarix.chemacademy.model;

import android.os.Bundle;

/**
 * A tab of a tab host: its tag, the fragment class of its page and that page's arguments.
 */
public class TabInfo {

    public String tag;
    /**
     * The fragment class instantiated for this tab's page, which receives args.
     */
    public Class<?> clss;
    public Bundle args;

    public TabInfo(String tag, Class<?> clazz, Bundle args) {
        this.tag = tag;
        this.clss = clazz;
        this.args = args;
    }
}
