/*
 * Checks that picking a display currency converts amounts at the rates listed in the shared
 * application info and then writes them in that currency's style. The first test switches through
 * three currencies in turn, so each step relies on the state the previous `changeCurrencyInfo`
 * left behind. The second test starts from the device locale.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.sytador.common.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Changing the display currency: conversion at the contents' rates, and each currency's way of writing prices. */
@RunWith(RobolectricTestRunner.class)
public class PriceUtilsCurrencyTest {

    @Test
    public void pricesAreConvertedAndWrittenInTheChosenCurrency() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The rates are written as "code:rate" pairs, with SGD as 1, and they are set before
        // `createMap` so that the helper's map can hold them.
        AppInitializer.sApplicationInfo.setPriceCurrency("SGD:1,MYR:3.32,IDR:11000");
        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        helper.createMap();

        PriceUtils.changeCurrencyInfo(ctx, helper, "MYR", "");
        assertEquals("MYR", AppInitializer.sApplicationInfo.getCurrencyCode());
        // The conversion comes first: 400 × 3.32 = 1328, which is then written with the RM prefix,
        // thousands grouping and two decimals.
        assertEquals("RM1,328.00", PriceUtils.getCurrencyPrice(ctx, PriceUtils.getExchangePrice(ctx, 400.0)));
        // `getCurrencyPrice` only formats the amount, so -2.5 is not converted, and the minus sign
        // goes before the symbol.
        assertEquals("-RM2.50", PriceUtils.getCurrencyPrice(ctx, -2.5));

        // a currency without decimals rounds to whole units
        PriceUtils.changeCurrencyInfo(ctx, helper, "IDR", "Rp");
        // 2.5 × 11000 = 27500.
        assertEquals(27500.0, PriceUtils.getExchangePrice(ctx, 2.5), 0.0);
        // 12345.6 rounds up to 12,346 and gets the "Rp" prefix passed in above.
        assertEquals("Rp12,346", PriceUtils.getCurrencyPrice(ctx, 12345.6));

        // a currency without a rate keeps the site's amounts
        PriceUtils.changeCurrencyInfo(ctx, helper, "USD", "$");
        // USD is missing from the rate list, so the amount comes back unchanged.
        assertEquals(19.99, PriceUtils.getExchangePrice(ctx, 19.99), 0.0);
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void anIndianDeviceStartsInRupees() {
        Context ctx = RuntimeEnvironment.getApplication();
        CommApplicationUtils.setDefaultCurrency(ctx);
        // The en-rIN qualifier gives the device an Indian locale, and the expected rupee sign
        // shows that the default currency was taken from it.
        assertEquals("₹1,234.50", PriceUtils.getCurrencyPrice(ctx, 1234.5));
    }
}
