/*
 * Holds four fixed strings for each supported app store: the store app's package name, the intent
 * action for binding its in-app billing service, an address prefix for its web pages, and a Base64
 * public key string. Each constant overrides all four abstract getters, so code can pick a store
 * once and read its values without branching.
 */
package util;

public enum MarketBuy {

    BAZAR {
        @Override public String getMarketPackage() {
            return "com.farsitel.bazaar";
        }

        @Override public String getLab_INTENT_TARGRT() {
            return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
        }

        // Each site value ends with a slash, so a path can be appended directly.
        @Override public String getSITE() {
            return "http://cafebazaar.ir/app/";
        }

        @Override
        public String getBase64EncodedPublicKey() {
            return "YOUR_BAZAR_PUBLIC_KEY";
        }
    },

    MYKET {
        @Override public String getMarketPackage() {
            return "ir.mservices.market";
        }

        @Override public String getLab_INTENT_TARGRT() {
            return "ir.mservices.market.InAppBillingService.BIND";
        }

        @Override public String getSITE() {
            return "http://myket.ir/app/";
        }
        @Override
        public String getBase64EncodedPublicKey() {
            return "YOUR_MYKET_PUBLIC_KEY";
        }
    },
    AVAL {
        @Override public String getMarketPackage() {
            return "com.hrm.android.market";
        }

        @Override public String getLab_INTENT_TARGRT() {
            return "com.hrm.android.market.billing.InAppBillingService.BIND";
        }

        @Override public String getSITE() {
            return "http://avalmarket.ir/frontpage/apps/";
        }
        @Override
        public String getBase64EncodedPublicKey() {
            return "YOUR_AVAL_PUBLIC_KEY";
        }
    },

    IRAN {
        @Override public String getMarketPackage() {
            return "ir.tgbs.android.iranapp";
        }

        @Override public String getLab_INTENT_TARGRT() {
            return "ir.tgbs.iranapps.billing.InAppBillingService.BIND";
        }

        @Override public String getSITE() {
            return "http://iranapps.ir/app/";
        }
        @Override
        public String getBase64EncodedPublicKey() {
            return "YOUR_IRAN_PUBLIC_KEY";
        }
    },
    PARS {
        @Override public String getMarketPackage() {
            return "net.jhoobin.jhub";
        }

        @Override public String getLab_INTENT_TARGRT() {
            return "net.jhoobin.jhub.InAppBillingService.BIND";
        }

        @Override public String getSITE() {
            return "http://www.parshub.com/push/APP/";
        }
        @Override
        public String getBase64EncodedPublicKey() {
            return "YOUR_PARS_PUBLIC_KEY";
        }
    };


    /**
     * A new constant must override all four methods or the enum will not compile.
     */
    public abstract String getLab_INTENT_TARGRT() ;
    public abstract String getMarketPackage() ;
    public abstract String getSITE() ;
    public abstract String getBase64EncodedPublicKey() ;

}
