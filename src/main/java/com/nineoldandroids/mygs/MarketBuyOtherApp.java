/*
 * Builds an intent that shows an app's store page in one particular store app. Each constant puts
 * the package name into its store's own URI form, and viewIn wraps that URI in an ACTION_VIEW
 * intent pinned to the store's package.
 */
package com.nineoldandroids.mygs;

import android.content.Intent;
import android.net.Uri;

/**
 * The app store this build is published in. Each constant opens another app's page in its own
 * store app; the intent names that store's package, so it fails to start when the store app is
 * not installed.
 */
public enum MarketBuyOtherApp {

    BAZAR {
        @Override public Intent getOtherAppIntent(String packageName) {
            return viewIn("com.farsitel.bazaar", "bazaar://details?id=" + packageName);
        }
    },

    MYKET {
        @Override public Intent getOtherAppIntent(String packageName) {
            return viewIn("ir.mservices.market", "myket://details?id=" + packageName);
        }
    },

    IRAN {
        @Override public Intent getOtherAppIntent(String packageName) {
            // Here the package name is a path segment, not an id parameter.
            return viewIn("ir.tgbs.android.iranapp", "iranapps://app/" + packageName);
        }
    },

    AVAL {
        @Override public Intent getOtherAppIntent(String packageName) {
            return viewIn("com.hrm.android.market", "market://details?id=" + packageName);
        }
    },

    CANDO {
        @Override public Intent getOtherAppIntent(String packageName) {
            return viewIn("com.ada.market", "cando://details?id=" + packageName);
        }
    },

    PARS {
        @Override public Intent getOtherAppIntent(String packageName) {
            // Here the package name is a search query, so this store shows search results.
            return viewIn("net.jhoobin.jhub", "jhoobin://search?q=" + packageName);
        }
    };

    /**
     * Abstract, so every constant must say how its store shows an app.
     */
    public abstract Intent getOtherAppIntent(String packageName);

    private static Intent viewIn(String marketPackage, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // Pinned to one package, the intent never falls back to another app; startActivity throws
        // ActivityNotFoundException when that package cannot handle it.
        intent.setPackage(marketPackage);
        return intent;
    }
}
