/*
 * Holds two fixed catalogues of app entries on an Android Activity subclass that defines no
 * lifecycle methods of its own. Each entry pairs a drawable resource id with a display label and
 * an identifier in package-name form. The static list is built once, when the class is
 * initialised, and holds 42 entries. The per-instance list is rebuilt for every activity object
 * and holds 69 entries: each of the 42 shared entries in the same relative order, plus 27 more. In
 * both lists an entry's index is simply the order of its add call, so inserting or moving a line
 * shifts every entry after it.
 */
package com.nineoldandroids.mygs;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Holds two hand-built lists of MYApp entries. Each entry takes an R.drawable icon, a display
 * string and a third string shaped like a package name.
 */
public class MainAllAppActivity extends Activity {
    /**
     * The double-brace form makes an anonymous ArrayList subclass whose initializer block runs the
     * add calls. Being static, it has no enclosing instance and exists once per loaded class,
     * shared by every instance of this activity. final only pins the reference: the list stays
     * mutable, so an add or remove by any caller is seen by all readers for as long as the class
     * stays loaded.
     */
    public final static ArrayList<MYApp> bestAppList = new ArrayList<MYApp>() {{
        // Indices start at 0 with this entry and follow line order. The icon is the compiled int
        // from R.drawable, so renaming or deleting that resource breaks compilation here rather
        // than at runtime.
        add(new MYApp(R.drawable.mygs_504_words_l2, "504\u200c\u0648\u0627\u0698\u0647\u200c", "ir.obsatra.mygs_504_words_l2"));
        add(new MYApp(R.drawable.mygs_1100_words_barrons, "۱۱۰۰‌واژه‌", "ir.obsatra.mygs_1100_words_barrons"));
        add(new MYApp(R.drawable.mygs_1100_words, "۱۱۰۰‌واژه", "ir.obsatra.mygs_1100_words"));
        add(new MYApp(R.drawable.amid, "فرهنگ‌عمید", "ir.obsatra.amid"));
        add(new MYApp(R.drawable.dehkhoda, "لغت‌نامه‌دهخدا", "ir.obsatra.dehkhoda"));
        add(new MYApp(R.drawable.moin, "لغتنامه‌معین", "ir.obsatra.moin"));
        add(new MYApp(R.drawable.soup_and_bouillon_cook_book, "آموزش‌آشپزی", "ir.obsatra.soup_and_bouillon_cook_book"));
        add(new MYApp(R.drawable.zorca, "مولانا", "ir.obsatra.moulavi_l2"));
        add(new MYApp(R.drawable.hafez_shirazi_l2, "حافظ", "ir.obsatra.hafez_shirazi_l2"));
        add(new MYApp(R.drawable.ferdowsi, "فردوسی", "ir.obsatra.ferdowsi_l2"));
        add(new MYApp(R.drawable.saadi, "سعدی", "ir.obsatra.saadi_shirazi_l2"));
        add(new MYApp(R.drawable.attar, "عطار‌نیشابوری", "ir.obsatra.attar_l2"));
        add(new MYApp(R.drawable.parvin_etesami, "پروین‌اعتصامی", "ir.obsatra.parvin_etesami"));
        add(new MYApp(R.drawable.sohrab_sepehri, "سهراب‌سپهری", "ir.obsatra.sohrab_sepehri"));
        add(new MYApp(R.drawable.khayyam, "خیام", "ir.obsatra.divan_khayyam"));
        add(new MYApp(R.drawable.vahshi_bafghi, "وحشی‌بافقی", "ir.obsatra.vahshi_bafghi"));
        add(new MYApp(R.drawable.saib_tabrizi, "صائب‌تبریزی", "ir.obsatra.saib_tabrizi"));
        add(new MYApp(R.drawable.jami, "جامی", "ir.obsatra.divan_jami"));
        add(new MYApp(R.drawable.baba_tahir, "بابا‌طاهر", "ir.obsatra.baba_tahir"));
        add(new MYApp(R.drawable.farokhzad, "فروغ‌فرخزاد", "ir.obsatra.forough_farrokhzad"));
        add(new MYApp(R.drawable.hamidmosadegh, "حمید‌مصدق", "ir.obsatra.hamidmosadegh"));
        add(new MYApp(R.drawable.best_music_p1, "آهنگهای‌ آرامش‌بخش‌1", "ir.obsatra.best_music_p1"));
        add(new MYApp(R.drawable.best_music_p2,
                "\u0622\u0647\u0646\u06af\u0647\u0627\u06cc \u200c\u0622\u0631\u0627\u0645\u0634\u200c\u0628\u062e\u0634\u200c2",
                "ir.obsatra.best_music_p2"));
        add(new MYApp(R.drawable.abu_saeed, "ابوسعید‌ابوالخیر", "ir.obsatra.abu_saeed_abul_khair"));
        add(new MYApp(R.drawable.nezami_ganjavi, "نظامی‌گنجوی", "ir.obsatra.nizami_ganjavi"));
        add(new MYApp(R.drawable.khaqani, "خاقانی", "ir.obsatra.khaqani"));
        add(new MYApp(R.drawable.rudaki, "رودکی", "ir.obsatra.rudaki"));
        add(new MYApp(R.drawable.anvari, "انوری", "ir.obsatra.anvari"));
        add(new MYApp(R.drawable.sanai, "سنایی", "ir.obsatra.sanai"));
        add(new MYApp(R.drawable.bahar, "ملک‌الشعرا‌بهار", "ir.obsatra.bahar"));
        add(new MYApp(R.drawable.ghaani, "قاآنی‌شیرازی", "ir.obsatra.ghaani_shirazi"));
        add(new MYApp(R.drawable.ubayd_zakani, "عبید‌زاکانی", "ir.obsatra.divan_ubayd_zakani"));
        add(new MYApp(R.drawable.saif_farghani, "سیف‌فرغانی", "ir.obsatra.divan_saif_farghani"));
        add(new MYApp(R.drawable.masud_saad_salman, "مسعود‌سعد‌سلمان", "ir.obsatra.divan_masud_saad_salman"));
        add(new MYApp(R.drawable.manuchehri, "منوچهری‌دامغانی", "ir.obsatra.divan_manuchehri"));
        add(new MYApp(R.drawable.naser_khosrow, "ناصرخسرو", "ir.obsatra.naser_khosrow"));
        add(new MYApp(R.drawable.bidel, "بیدل‌دهلوی", "ir.obsatra.bidel_dehlavi"));
        add(new MYApp(R.drawable.farrukhi, "فرخی‌سیستانی", "ir.obsatra.farrukhi_sistani"));
        add(new MYApp(R.drawable.amir_khusrow_dehlavi, "امیرخسرو دهلوی", "ir.obsatra.amir_khusrow_dehlavi"));
        add(new MYApp(R.drawable.fihi, "فیه‌ما‌فیه", "ir.obsatra.moulavi_fihi_ma_fihi"));
        // In this list this entry sits at index 40. In appList the same entry sits at index 59,
        // because appList adds one entry earlier and 18 more before it.
        add(new MYApp(R.drawable.greatest_musicians_yanni_p1, "‌یانی‌‌1", "ir.obsatra.greatest_musicians_yanni_p1"));
        // Added last, so this entry is at size() - 1, which is 41 here. It is also last in
        // appList, at index 68, so code that picks the final element gets the same entry from
        // either list.
        add(new MYApp(R.drawable.menu, "منوی‌میانبر", "ir.obsatra.shortcut_menu"));
    }};
    /**
     * An instance field, so each new activity object builds its own 69-entry list during
     * construction, and changes to one instance's list never reach another. Because this anonymous
     * subclass is created in an instance context, it keeps a reference to the activity that built
     * it for as long as the list is reachable.
     */
    public final ArrayList<MYApp> appList = new ArrayList<MYApp>() {{
        // The first 12 entries, down to the attar entry, match the first 12 of bestAppList index
        // for index. From the next line on, the two lists' indices diverge.
        add(new MYApp(R.drawable.mygs_504_words_l2, "504\u200c\u0648\u0627\u0698\u0647\u200c", "ir.obsatra.mygs_504_words_l2"));
        add(new MYApp(R.drawable.mygs_1100_words_barrons, "۱۱۰۰‌واژه‌", "ir.obsatra.mygs_1100_words_barrons"));
        add(new MYApp(R.drawable.mygs_1100_words, "۱۱۰۰‌واژه", "ir.obsatra.mygs_1100_words"));
        add(new MYApp(R.drawable.amid, "فرهنگ‌عمید", "ir.obsatra.amid"));
        add(new MYApp(R.drawable.dehkhoda, "لغت‌نامه‌دهخدا", "ir.obsatra.dehkhoda"));
        add(new MYApp(R.drawable.moin, "لغتنامه‌معین", "ir.obsatra.moin"));
        add(new MYApp(R.drawable.soup_and_bouillon_cook_book, "آموزش‌آشپزی", "ir.obsatra.soup_and_bouillon_cook_book"));
        add(new MYApp(R.drawable.zorca, "مولانا", "ir.obsatra.moulavi_l2"));
        add(new MYApp(R.drawable.hafez_shirazi_l2, "حافظ", "ir.obsatra.hafez_shirazi_l2"));
        add(new MYApp(R.drawable.ferdowsi, "فردوسی", "ir.obsatra.ferdowsi_l2"));
        add(new MYApp(R.drawable.saadi, "سعدی", "ir.obsatra.saadi_shirazi_l2"));
        add(new MYApp(R.drawable.attar, "عطار‌نیشابوری", "ir.obsatra.attar_l2"));
        // This is the only entry above the existing block comment that bestAppList lacks. It
        // pushes every later shared entry one place down: the parvin_etesami entry is at index 12
        // in bestAppList but 13 here.
        add(new MYApp(R.drawable.moulavi_majales_i_saba, "مجالس‌سبعه", "ir.obsatra.moulavi_majales_i_saba"));
        add(new MYApp(R.drawable.parvin_etesami, "پروین‌اعتصامی", "ir.obsatra.parvin_etesami"));
        add(new MYApp(R.drawable.sohrab_sepehri, "سهراب‌سپهری", "ir.obsatra.sohrab_sepehri"));
        add(new MYApp(R.drawable.khayyam, "خیام", "ir.obsatra.divan_khayyam"));
        add(new MYApp(R.drawable.vahshi_bafghi, "وحشی‌بافقی", "ir.obsatra.vahshi_bafghi"));
        add(new MYApp(R.drawable.saib_tabrizi, "صائب‌تبریزی", "ir.obsatra.saib_tabrizi"));
        add(new MYApp(R.drawable.jami, "جامی", "ir.obsatra.divan_jami"));
        add(new MYApp(R.drawable.baba_tahir, "بابا‌طاهر", "ir.obsatra.baba_tahir"));
        add(new MYApp(R.drawable.farokhzad, "فروغ‌فرخزاد", "ir.obsatra.forough_farrokhzad"));
        add(new MYApp(R.drawable.hamidmosadegh, "حمید‌مصدق", "ir.obsatra.hamidmosadegh"));
        add(new MYApp(R.drawable.best_music_p1, "آهنگهای‌ آرامش‌بخش‌1", "ir.obsatra.best_music_p1"));
        add(new MYApp(R.drawable.best_music_p2,
                "\u0622\u0647\u0646\u06af\u0647\u0627\u06cc \u200c\u0622\u0631\u0627\u0645\u0634\u200c\u0628\u062e\u0634\u200c2",
                "ir.obsatra.best_music_p2"));
        add(new MYApp(R.drawable.abu_saeed, "ابوسعید‌ابوالخیر", "ir.obsatra.abu_saeed_abul_khair"));
        add(new MYApp(R.drawable.nezami_ganjavi, "نظامی‌گنجوی", "ir.obsatra.nizami_ganjavi"));
        add(new MYApp(R.drawable.khaqani, "خاقانی", "ir.obsatra.khaqani"));
        add(new MYApp(R.drawable.rudaki, "رودکی", "ir.obsatra.rudaki"));
        add(new MYApp(R.drawable.anvari, "انوری", "ir.obsatra.anvari"));
        add(new MYApp(R.drawable.sanai, "سنایی", "ir.obsatra.sanai"));
        add(new MYApp(R.drawable.bahar, "ملک‌الشعرا‌بهار", "ir.obsatra.bahar"));
        add(new MYApp(R.drawable.ghaani, "قاآنی‌شیرازی", "ir.obsatra.ghaani_shirazi"));
        add(new MYApp(R.drawable.ubayd_zakani, "عبید‌زاکانی", "ir.obsatra.divan_ubayd_zakani"));
        add(new MYApp(R.drawable.saif_farghani, "سیف‌فرغانی", "ir.obsatra.divan_saif_farghani"));
        add(new MYApp(R.drawable.masud_saad_salman, "مسعود‌سعد‌سلمان", "ir.obsatra.divan_masud_saad_salman"));
        add(new MYApp(R.drawable.manuchehri, "منوچهری‌دامغانی", "ir.obsatra.divan_manuchehri"));
        add(new MYApp(R.drawable.naser_khosrow, "ناصرخسرو", "ir.obsatra.naser_khosrow"));
        add(new MYApp(R.drawable.bidel, "بیدل‌دهلوی", "ir.obsatra.bidel_dehlavi"));
        add(new MYApp(R.drawable.farrukhi, "فرخی‌سیستانی", "ir.obsatra.farrukhi_sistani"));
        add(new MYApp(R.drawable.amir_khusrow_dehlavi, "امیرخسرو دهلوی", "ir.obsatra.amir_khusrow_dehlavi"));
        add(new MYApp(R.drawable.fihi, "فیه‌ما‌فیه", "ir.obsatra.moulavi_fihi_ma_fihi"));
        // From here up to the two R.drawable.hamlet_* entries after the last
        // R.drawable.hafez_sohati_* entry, everything is only in appList. The next shared entry is
        // the one using R.drawable.greatest_musicians_yanni_p1.
        add(new MYApp(R.drawable.zorca_ehsasi_1, "مولانا‌صوتی‌1", "ir.obsatra.moulavi_declaimed_a"));
        add(new MYApp(R.drawable.zorca_ehsasi_2, "مولانا‌صوتی‌2", "ir.obsatra.moulavi_declaimed_aa"));
        add(new MYApp(R.drawable.zorca_ehsasi_3, "مولانا‌صوتی‌‌3", "ir.obsatra.moulavi_declaimed_b"));
        add(new MYApp(R.drawable.zorca_ehsasi_4, "مولانا‌صوتی‌4", "ir.obsatra.moulavi_declaimed_bb"));
        add(new MYApp(R.drawable.zorca_ehsasi_5, "مولانا‌صوتی‌5", "ir.obsatra.moulavi_declaimed_c"));
        add(new MYApp(R.drawable.zorca_ehsasi_6, "مولانا‌صوتی‌6", "ir.obsatra.moulavi_declaimed_cc"));
        add(new MYApp(R.drawable.zorca_ehsasi_7, "مولانا‌صوتی‌7", "ir.obsatra.moulavi_declaimed_d"));
        add(new MYApp(R.drawable.zorca_ehsasi_8, "مولانا‌صوتی‌8", "ir.obsatra.moulavi_declaimed_dd"));
        add(new MYApp(R.drawable.zorca_ehsasi_9, "مولانا‌صوتی‌9", "ir.obsatra.moulavi_declaimed_e"));
        add(new MYApp(R.drawable.zorca_ehsasi_10, "مولانا‌صوتی‌10", "ir.obsatra.moulavi_declaimed_ee"));
        add(new MYApp(R.drawable.zorca_ehsasi_11, "مولانا‌صوتی‌11", "ir.obsatra.moulavi_declaimed_f"));
        add(new MYApp(R.drawable.zorca_ehsasi_12, "مولانا‌صوتی‌12", "ir.obsatra.moulavi_declaimed_ff"));
        // The first of four entries whose icons come from the hafez_sohati_* drawables, at indices
        // 53 to 56. Their identifiers follow a different pattern from their icon names, so neither
        // string can be derived from the other.
        add(new MYApp(R.drawable.hafez_sohati_a, "حافظ‌صوتی‌1", "ir.obsatra.hafez_declaimed_garmaroudi_a"));
        add(new MYApp(R.drawable.hafez_sohati_b, "حافظ‌صوتی‌2", "ir.obsatra.hafez_declaimed__b"));
        add(new MYApp(R.drawable.hafez_sohati_c, "حافظ‌صوتی‌3", "ir.obsatra.hafez_declaimed__c"));
        add(new MYApp(R.drawable.hafez_sohati_s, "حافظ‌صوتی‌گزیده", "ir.obsatra.hafez_declaimed__s"));
        add(new MYApp(R.drawable.hamlet_a, "هملت‌1", "ir.obsatra.hamlet_a"));
        add(new MYApp(R.drawable.hamlet_b, "هملت‌2", "ir.obsatra.hamlet_b"));
        add(new MYApp(R.drawable.greatest_musicians_yanni_p1, "‌یانی‌‌1", "ir.obsatra.greatest_musicians_yanni_p1"));
        // The six kitaro entries, indices 60 to 65, are only in this list. That is why the shared
        // menu entry ends at 68 here instead of 41.
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p1, "كيتارو‌1", "ir.obsatra.greatest_musicians_kitaro_p1"));
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p2, "‌كيتارو‌2", "ir.obsatra.greatest_musicians_kitaro_p2"));
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p3, "‌كيتارو‌3", "ir.obsatra.greatest_musicians_kitaro_p3"));
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p4, "‌كيتارو‌4", "ir.obsatra.greatest_musicians_kitaro_p4"));
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p5, "كيتارو‌5", "ir.obsatra.greatest_musicians_kitaro_p5"));
        add(new MYApp(R.drawable.greatest_musicians_kitaro_p6, "‌كيتارو‌6", "ir.obsatra.greatest_musicians_kitaro_p6"));
        // best_music_p3 and p4, indices 66 and 67, are only in this list. p1 and p2 appear in both
        // lists: at indices 21 and 22 in bestAppList, and 22 and 23 here.
        add(new MYApp(R.drawable.best_music_p3, "‌آهنگهای‌ آرامش‌بخش‌3", "ir.obsatra.best_music_p3"));
        add(new MYApp(R.drawable.best_music_p4, "آهنگهای ‌آرامش‌بخش‌4", "ir.obsatra.best_music_p4"));
        // Keep this entry last when adding new ones, so that both lists still end with the same
        // element.
        add(new MYApp(R.drawable.menu, "منوی‌میانبر", "ir.obsatra.shortcut_menu"));
    }};
}
