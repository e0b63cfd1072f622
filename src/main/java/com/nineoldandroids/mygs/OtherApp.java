/*
 * Keeps one shared app choice in static fields, a display label and a package name, which start as
 * the HAFEZ entry's values. The RandomApp enum lists the candidate apps, and each pairs a label
 * returned by toString with a package name from its own getPackageName body. generateNextRandom
 * overwrites the shared pair with a uniformly random enum entry. getRandomAppIntent turns the
 * current package name into a web-search view intent, so callers that want a fresh app call those
 * two in that order.
 */
package com.nineoldandroids.mygs;

import android.content.Intent;
import android.net.Uri;

import java.util.Random;

public class OtherApp {
	/**
	 * Index of the last pick in RandomApp.values(). It is private and is read only inside
	 * generateNextRandom, which overwrites it on every call.
	 */
	private static int randomAppNumber = 1;
	/**
	 * Taken from values().length when the class initializes, so adding or removing an enum
	 * constant changes the range of picks with no other edit. nextInt uses it as the exclusive
	 * upper bound.
	 */
	private static int randomAppSize = RandomApp.values().length;
	/**
	 * One generator serves every pick. It is built without a fixed seed, so the sequence of picks
	 * is not set in advance.
	 */
	private static Random random = new Random();
	
	/**
	 * Public and mutable. It starts equal to the HAFEZ constant's label, and afterwards holds the
	 * label of whichever entry generateNextRandom chose last.
	 */
	public static String label = "حافظ";
	/**
	 * Starts as the HAFEZ constant's package name, so getRandomAppIntent has a value before any
	 * pick. generateNextRandom replaces it together with label.
	 */
	public static String packageName = "ir.obsatra.hafez";

	/**
	 * Each constant's string argument becomes its label. Each constant must supply its own
	 * getPackageName body because the method is abstract, and leaving it out is a compile error.
	 * Constant order fixes the index that generateNextRandom draws.
	 */
	public static enum RandomApp {
		
		/**
		 * Like every entry below, this package name uses only lowercase ASCII letters, digits,
		 * dots and underscores, so getRandomAppIntent can append it to the search URL without
		 * escaping.
		 */
		MOULAVI_DECLAIMED_A("مولانا‌صوتی‌1") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_a";
			}
		},
		
		MOULAVI_DECLAIMED_AA("مولانا‌صوتی‌2") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_aa";
			}
		},
		
		MOULAVI_DECLAIMED_B("مولانا‌صوتی‌‌3") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_b";
			}
		},
		
		MOULAVI_DECLAIMED_BB("مولانا‌صوتی‌4") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_bb";
			}
		},
		
		MOULAVI_DECLAIMED_C("مولانا‌صوتی‌5") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_c";
			}
		},
		
		MOULAVI_DECLAIMED_CC("مولانا‌صوتی‌6") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_cc";
			}
		},
		
		MOULAVI_DECLAIMED_D("مولانا‌صوتی‌7") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_d";
			}
		},
		
		MOULAVI_DECLAIMED_DD("مولانا‌صوتی‌8") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_dd";
			}
		},
		
		MOULAVI_DECLAIMED_E("مولانا‌صوتی‌9") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_e";
			}
		},
		
		MOULAVI_DECLAIMED_EE("مولانا‌صوتی‌10") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_ee";
			}
		},
		
		MOULAVI_DECLAIMED_F("مولانا‌صوتی‌11") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_f";
			}
		},
		
		MOULAVI_DECLAIMED_FF("مولانا‌صوتی‌12") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_declaimed_ff";
			}
		},
		
		HAFEZ_DECLAIMED_GARMAROUDI_A("حافظ‌صوتی‌1") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hafez_declaimed_garmaroudi_a";
			}
		},
		
		HAFEZ_DECLAIMED_B("حافظ‌صوتی‌2") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hafez_declaimed__b";
			}
		},
		
		HAFEZ_DECLAIMED_C("حافظ‌صوتی‌3") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hafez_declaimed__c";
			}
		},
		
		HAFEZ_DECLAIMED_S("حافظ‌صوتی‌گزیده") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hafez_declaimed__s";
			}
		},
		
		DEHKHODA_U("لغت‌نامه‌دهخدا") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.dehkhoda_u";
			} 
		},

		AMID_DICTIONARY_U("فرهنگ‌عمید") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.amid_dictionary_u";
			}
		},
		
		SOHRAB_SEPEHRI("سهراب‌سپهری") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.sohrab_sepehri";
			}
		}, 

		VAHSHI_BAFGHI("وحشی‌بافقی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.vahshi_bafghi";
			}
		},
		
		SHORTCUT_MENU("منوی‌میانبر") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.shortcut_menu";
			}
		},
		
		ANVARI("انوری") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.anvari";
			}
		},

		SANAI("سنایی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.sanai";
			}
		},
		
		BAHAR("ملک‌الشعرا‌بهار") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.bahar";
			}
		}, 

		HAFEZ("حافظ") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hafez";
			}
		},

		KHAQANI("خاقانی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.khaqani";
			}
		},

		MOULAVI("مولانا") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi";
			}
		}, 

		ATTAR("عطار‌نیشابوری") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.attar";
			}
		},

		HAMIDMOSADEGH("حمید‌مصدق") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hamidmosadegh";
			}
		}, 
		
		FERDOWSI("فردوسی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.ferdowsi";
			}
		},

		PARVIN_ETESAMI("پروین‌اعتصامی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.parvin_etesami";
			}
		},

		FOROUGH_FARROKHZAD("فروغ‌فرخزاد") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.forough_farrokhzad";
			}
		},

		SAADI("سعدی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.saadi";
			}
		},

		MOIN_U("لغتنامه‌معین") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moin_u";
			}
		},

		RUDAKI("رودکی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.rudaki";
			}
		},
		
		NASER_KHOSROW("ناصرخسرو") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.naser_khosrow";
			}
		},

		SAIB_TABRIZI("صائب‌تبریزی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.saib_tabrizi";
			}
		},

		BIDEL_DEHLAVI("بیدل‌دهلوی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.bidel_dehlavi";
			}
		},

		GHAANI_SHIRAZI("قاآنی‌شیرازی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.ghaani_shirazi";
			}
		},
		
		NIZAMI_GANJAVI("نظامی‌گنجوی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.nizami_ganjavi";
			}
		},
		
		SOUP_AND_BOUILLON("آموزش‌آشپزی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.soup_and_bouillon";
			}
		},
		
		BEST_MUSIC_P1("آهنگهای‌آرامش‌بخش‌1") {
				@Override
				public final String getPackageName() {
					return "ir.obsatra.best_music_p1";
				}
			},

		
		HAMLET_A("هملت‌1") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hamlet_a";
			}
		},
		
		HAMLET_B("هملت‌2") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.hamlet_b";
			}
		},
		
		MOULAVI_MAJALES_I_SABA("مجالس‌سبعه") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_majales_i_saba";
			}
		}, 
		
		MOULAVI_FIHI_MA_FIHI("فیه‌ما‌فیه") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.moulavi_fihi_ma_fihi";
			}
		}, 
		
		BABA_TAHIR("بابا‌طاهر") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.baba_tahir";
			}
		},
		
		DIVAN_JAMI("جامی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_jami";
			}
		},

		DIVAN_KHAYYAM("خیام") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_khayyam";
			}
		},
		
		DIVAN_UBAYD_ZAKANI("عبید‌زاکانی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_ubayd_zakani";
			}
		},
		
		DIVAN_SAIF_FARGHANI("سیف‌فرغانی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_saif_farghani";
			}
		},

		DIVAN_MASUD_SAAD_SALMAN("مسعود‌سعد‌سلمان") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_masud_saad_salman";
			}
		},
		
		DIVAN_MANUCHEHRI("منوچهری‌دامغانی") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.divan_manuchehri";
			}
		},
		
		GREATEST_MUSICIANS_YANNI_P1("‌یانی‌‌1") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.greatest_musicians_yanni_p1";
			}
		},
		
		BEST_MUSIC_P2("‌آهنگهای ‌آرامش‌بخش‌2") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.best_music_p2";
			}
		},
		
		BEST_MUSIC_P3("‌آهنگهای ‌آرامش‌بخش‌3") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.best_music_p3";
			}
		},
		
		BEST_MUSIC_P4("‌آهنگهای ‌آرامش‌بخش‌4") {
			@Override
			public final String getPackageName() {
				return "ir.obsatra.best_music_p4";
			}
		},
	    
	    MYGS_1100_WORDS_BARRONS("۱۱۰۰‌واژه") {
	        @Override
	        public final String getPackageName() {
	            return "ir.obsatra.mygs_1100_words_barrons";
	        }
	    },
	    
	    MYGS_1100_WORDS("۱۱۰۰‌واژه‌انگلیسی") {
	        @Override
	        public final String getPackageName() {
	            return "ir.obsatra.mygs_1100_words";
	        }
	    },
	    
	    MYGS_504_WORDS("504‌واژه") {
	        @Override
	        public final String getPackageName() {
	            return "ir.obsatra.mygs_504_words";
	        }
	    };

		/**
		 * Set once by the constructor and returned by toString. Inside the enum it shadows
		 * OtherApp.label, so code here always refers to the entry's own text, which
		 * generateNextRandom copies out to the outer field.
		 */
		private String label;

		RandomApp(String appName) {
			this.label = appName;
		}

		/**
		 * Returns the label instead of the constant name, and generateNextRandom reads the label
		 * through this method. name() still gives the constant name, such as HAFEZ.
		 */
		@Override
		public String toString() {
			return label;
		}

		/**
		 * Abstract, so every constant carries its package name in its own body rather than as a
		 * constructor argument.
		 */
		abstract public String getPackageName();
	}

	/**
	 * Draws an index from 0 to randomAppSize - 1 and copies that entry's label and package name
	 * into the shared fields. The same entry can come up twice in a row, including the initial
	 * HAFEZ one. Example: if nextInt returns 0, label becomes the MOULAVI_DECLAIMED_A label and
	 * packageName becomes ir.obsatra.moulavi_declaimed_a.
	 */
	public static void generateNextRandom() {
		randomAppNumber = random.nextInt(randomAppSize);
		// Both lines index values() with the same randomAppNumber, so once the method returns,
		// label and packageName describe one entry.
		label = RandomApp.values()[randomAppNumber].toString();
		packageName = RandomApp.values()[randomAppNumber].getPackageName();
	}

	/**
	 * Builds the intent from the current packageName and does not pick a new one. Call
	 * generateNextRandom first to get a different app. Example: with the initial pick, the URI is
	 * the search URL followed by ir.obsatra.hafez.
	 */
	public static Intent getRandomAppIntent() {
		// An ACTION_VIEW intent with an https URI leaves it to the system to pick an app that
		// opens web links. This method only builds the intent and does not start it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://www.google.com/search?q=" + packageName));
		return i;
	}

}
