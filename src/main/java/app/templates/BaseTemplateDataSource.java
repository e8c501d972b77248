package app.templates;

import android.content.Context;

import app.template.TemplateSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Item data behind the photo editor's emoji sticker panel: ten kinds of emoji, each item one emoji
 * (a String, with the emoji presentation selector where the character needs it). The subclass
 * orders the items of each kind into the shared lists below and maps the kind numbers to them.
 * Kind 1 is a mixed selection of all kinds; kinds 2 to 10 and the "extra" kind are one theme
 * each.
 */
public abstract class BaseTemplateDataSource {

    /** Kinds are numbered 1 to 10, plus the extra kind that every other number falls to. */
    private static final int KIND_COUNT = 11;
    // smileys (18)
    protected final String topItem1 = "\uD83D\uDE00";
    /**
     * Items are Strings, not code points. An emoji outside the Basic Multilingual Plane is a
     * surrogate pair, so length() is 2 for a single emoji. Code that counts or cuts items by char
     * would split it.
     */
    protected final String topItem2 = "\uD83D\uDE01";
    protected final String topItem3 = "\uD83D\uDE02";
    protected final String topItem4 = "\uD83D\uDE03";
    protected final String topItem5 = "\uD83D\uDE04";
    protected final String topItem6 = "\uD83D\uDE05";
    protected final String topItem7 = "\uD83D\uDE06";
    protected final String topItem8 = "\uD83D\uDE07";
    protected final String topItem9 = "\uD83D\uDE08";
    protected final String topItem10 = "\uD83D\uDE09";
    protected final String topItem11 = "\uD83D\uDE0A";
    protected final String topItem12 = "\uD83D\uDE0B";
    protected final String topItem13 = "\uD83D\uDE0C";
    protected final String topItem14 = "\uD83D\uDE0D";
    protected final String topItem15 = "\uD83D\uDE0E";
    protected final String topItem16 = "\uD83D\uDE0F";
    protected final String topItem17 = "\uD83D\uDE10";
    protected final String topItem18 = "\uD83D\uDE11";

    // hearts (9)
    protected final String sideItem1 = "\u2764\uFE0F";
    /**
     * Items here take two forms: a Basic Multilingual Plane character followed by U+FE0F, and a
     * bare surrogate pair. Both have length() 2, so length alone does not tell them apart; compare
     * whole strings.
     */
    protected final String sideItem2 = "\uD83E\uDDE1";
    protected final String sideItem3 = "\uD83D\uDC9B";
    protected final String sideItem4 = "\uD83D\uDC9A";
    protected final String sideItem5 = "\uD83D\uDC99";
    protected final String sideItem6 = "\uD83D\uDC9C";
    protected final String sideItem7 = "\uD83D\uDDA4";
    protected final String sideItem8 = "\uD83E\uDD0D";
    protected final String sideItem9 = "\uD83E\uDD0E";

    // hands (18)
    protected final String secondaryItem1 = "\uD83D\uDC4D";
    protected final String secondaryItem2 = "\uD83D\uDC4E";
    protected final String secondaryItem3 = "\uD83D\uDC4C";
    protected final String secondaryItem4 = "\u270C\uFE0F";
    protected final String secondaryItem5 = "\uD83E\uDD1E";
    protected final String secondaryItem6 = "\uD83E\uDD1F";
    protected final String secondaryItem7 = "\uD83E\uDD18";
    protected final String secondaryItem8 = "\uD83E\uDD19";
    protected final String secondaryItem9 = "\uD83D\uDC48";
    protected final String secondaryItem10 = "\uD83D\uDC49";
    protected final String secondaryItem11 = "\uD83D\uDC46";
    protected final String secondaryItem12 = "\uD83D\uDC47";
    protected final String secondaryItem13 = "\u261D\uFE0F";
    protected final String secondaryItem14 = "\u270B\uFE0F";
    protected final String secondaryItem15 = "\uD83E\uDD1A";
    protected final String secondaryItem16 = "\uD83D\uDD90";
    protected final String secondaryItem17 = "\uD83D\uDD96";
    protected final String secondaryItem18 = "\uD83D\uDC4B";

    // animals (14)
    protected final String bottomItem1 = "\uD83D\uDC36";
    protected final String bottomItem2 = "\uD83D\uDC31";
    protected final String bottomItem3 = "\uD83D\uDC2D";
    protected final String bottomItem4 = "\uD83D\uDC39";
    protected final String bottomItem5 = "\uD83D\uDC30";
    protected final String bottomItem6 = "\uD83E\uDD8A";
    protected final String bottomItem7 = "\uD83D\uDC3B";
    protected final String bottomItem8 = "\uD83D\uDC3C";
    protected final String bottomItem9 = "\uD83D\uDC28";
    protected final String bottomItem10 = "\uD83D\uDC2F";
    protected final String bottomItem11 = "\uD83E\uDD81";
    protected final String bottomItem12 = "\uD83D\uDC2E";
    protected final String bottomItem13 = "\uD83D\uDC37";
    protected final String bottomItem14 = "\uD83D\uDC38";

    // weather (10)
    protected final String extraItem1 = "\u2600\uFE0F";
    /**
     * Where an item ends in U+FE0F, the selector is part of the item. Equality checks and stored
     * selections must use the same full string.
     */
    protected final String extraItem2 = "\uD83C\uDF24";
    protected final String extraItem3 = "\u26C5\uFE0F";
    protected final String extraItem4 = "\uD83C\uDF25";
    protected final String extraItem5 = "\u2601\uFE0F";
    protected final String extraItem6 = "\uD83C\uDF26";
    protected final String extraItem7 = "\uD83C\uDF27";
    protected final String extraItem8 = "\u26C8\uFE0F";
    protected final String extraItem9 = "\uD83C\uDF29";
    protected final String extraItem10 = "\uD83C\uDF28";

    // fruit (16)
    protected final String toolItem1 = "\uD83C\uDF4F";
    protected final String toolItem2 = "\uD83C\uDF4E";
    protected final String toolItem3 = "\uD83C\uDF50";
    protected final String toolItem4 = "\uD83C\uDF4A";
    protected final String toolItem5 = "\uD83C\uDF4B";
    protected final String toolItem6 = "\uD83C\uDF4C";
    protected final String toolItem7 = "\uD83C\uDF49";
    protected final String toolItem8 = "\uD83C\uDF47";
    protected final String toolItem9 = "\uD83C\uDF53";
    protected final String toolItem10 = "\uD83C\uDF48";
    protected final String toolItem11 = "\uD83C\uDF52";
    protected final String toolItem12 = "\uD83C\uDF51";
    protected final String toolItem13 = "\uD83E\uDD6D";
    protected final String toolItem14 = "\uD83C\uDF4D";
    protected final String toolItem15 = "\uD83E\uDD65";
    protected final String toolItem16 = "\uD83E\uDD5D";

    // vehicles (14)
    protected final String footerItem1 = "\uD83D\uDE97";
    protected final String footerItem2 = "\uD83D\uDE95";
    protected final String footerItem3 = "\uD83D\uDE99";
    protected final String footerItem4 = "\uD83D\uDE8C";
    protected final String footerItem5 = "\uD83D\uDE8E";
    protected final String footerItem6 = "\uD83C\uDFCE";
    protected final String footerItem7 = "\uD83D\uDE93";
    protected final String footerItem8 = "\uD83D\uDE91";
    protected final String footerItem9 = "\uD83D\uDE92";
    protected final String footerItem10 = "\uD83D\uDE90";
    protected final String footerItem11 = "\uD83D\uDE9A";
    protected final String footerItem12 = "\uD83D\uDE9B";
    protected final String footerItem13 = "\uD83D\uDE9C";
    protected final String footerItem14 = "\uD83D\uDEB2";

    // sports (18)
    protected final String headerItem1 = "\u26BD\uFE0F";
    protected final String headerItem2 = "\uD83C\uDFC0";
    protected final String headerItem3 = "\uD83C\uDFC8";
    protected final String headerItem4 = "\u26BE\uFE0F";
    protected final String headerItem5 = "\uD83E\uDD4E";
    protected final String headerItem6 = "\uD83C\uDFBE";
    protected final String headerItem7 = "\uD83C\uDFD0";
    protected final String headerItem8 = "\uD83C\uDFC9";
    protected final String headerItem9 = "\uD83E\uDD4F";
    protected final String headerItem10 = "\uD83C\uDFB1";
    protected final String headerItem11 = "\uD83C\uDFD3";
    protected final String headerItem12 = "\uD83C\uDFF8";
    protected final String headerItem13 = "\uD83C\uDFD2";
    protected final String headerItem14 = "\uD83C\uDFD1";
    protected final String headerItem15 = "\uD83E\uDD4D";
    protected final String headerItem16 = "\uD83C\uDFCF";
    protected final String headerItem17 = "\u26F3\uFE0F";
    protected final String headerItem18 = "\uD83C\uDFF9";

    // devices (12)
    protected final String categoryItem1 = "\u231A\uFE0F";
    protected final String categoryItem2 = "\uD83D\uDCF1";
    protected final String categoryItem3 = "\uD83D\uDCBB";
    protected final String categoryItem4 = "\u2328\uFE0F";
    protected final String categoryItem5 = "\uD83D\uDDA5";
    protected final String categoryItem6 = "\uD83D\uDDA8";
    protected final String categoryItem7 = "\uD83D\uDDB1";
    protected final String categoryItem8 = "\uD83D\uDCF7";
    protected final String categoryItem9 = "\uD83D\uDCF9";
    protected final String categoryItem10 = "\uD83C\uDFA5";
    protected final String categoryItem11 = "\uD83D\uDCFA";
    protected final String categoryItem12 = "\uD83D\uDCFB";

    // symbols (17)
    protected final String searchItem1 = "\u2B50\uFE0F";
    /**
     * The ten groups hold 18, 9, 18, 14, 10, 16, 14, 18, 12 and 17 items, 146 in all. Keep the
     * counts in the group comments in step when adding items.
     */
    protected final String searchItem2 = "\uD83C\uDF1F";
    protected final String searchItem3 = "\u2728\uFE0F";
    protected final String searchItem4 = "\u26A1\uFE0F";
    protected final String searchItem5 = "\uD83D\uDD25";
    protected final String searchItem6 = "\uD83D\uDCA5";
    protected final String searchItem7 = "\u2744\uFE0F";
    protected final String searchItem8 = "\uD83C\uDF08";
    protected final String searchItem9 = "\u2614\uFE0F";
    protected final String searchItem10 = "\uD83D\uDCA7";
    protected final String searchItem11 = "\uD83C\uDF0A";
    protected final String searchItem12 = "\u2705\uFE0F";
    protected final String searchItem13 = "\u274C\uFE0F";
    protected final String searchItem14 = "\u2753\uFE0F";
    protected final String searchItem15 = "\u2757\uFE0F";
    protected final String searchItem16 = "\uD83D\uDCAF";
    protected final String searchItem17 = "\uD83D\uDCA2";

    /** The smileys, in the order the subclass fills them in. */
    protected final List<String> topItems = new ArrayList<>();

    /** The hearts, in the order the subclass fills them in. */
    protected final List<String> sideItems = new ArrayList<>();

    /** The hands, in the order the subclass fills them in. */
    protected final List<String> secondaryItems = new ArrayList<>();

    /** The animals, in the order the subclass fills them in. */
    protected final List<String> bottomItems = new ArrayList<>();

    /** The weather, in the order the subclass fills them in. */
    protected final List<String> extraItems = new ArrayList<>();

    /** The fruit, in the order the subclass fills them in. */
    protected final List<String> toolItems = new ArrayList<>();

    /** The vehicles, in the order the subclass fills them in. */
    protected final List<String> footerItems = new ArrayList<>();

    /** The sports, in the order the subclass fills them in. */
    protected final List<String> headerItems = new ArrayList<>();

    /** The devices, in the order the subclass fills them in. */
    protected final List<String> categoryItems = new ArrayList<>();

    /** The symbols, in the order the subclass fills them in. */
    protected final List<String> searchItems = new ArrayList<>();

    protected BaseTemplateDataSource(Context context) {
    }

    /** The items of one kind; numbers outside 1 to 10 give the extra kind. */
    public abstract List getItemsByType(int type);

    /**
     * The items shown before a kind is picked: the first emoji of each themed kind, in kind
     * order. A new list is built on each call.
     */
    protected List loadDefaultItems(Context context) {
        // A fresh list on each call, so callers may change it without touching the kind lists.
        List<String> items = new ArrayList<>();
        // Starting at 2 leaves out the mixed kind 1. Running to KIND_COUNT (11) takes ten kinds: 2
        // to 10, plus 11, which falls to the extra kind.
        for (int type = 2; type <= KIND_COUNT; type++) {
            List kindItems = getItemsByType(type);
            // An empty kind contributes nothing, so the result can have fewer than ten items;
            // get(0) on an empty list would throw.
            if (!kindItems.isEmpty()) {
                // The cast relies on the kind lists holding Strings, as the shared lists declare.
                items.add((String) kindItems.get(0));
            }
        }
        return items;
    }

    public int getCountByType(int type) {
        // Any number outside 1 to 10 counts the extra kind, so 0, 11 and -1 all give the same
        // count.
        return getItemsByType(type).size();
    }

    /** The panel opens on kind 1, the mixed selection. */
    public TemplateSettings getSettings() {
        // Opens on the mixed kind 1 and reports eleven kinds, with the extra kind counted as
        // number 11.
        return new TemplateSettings(1, KIND_COUNT);
    }
}
