// Stand-in for the scanning library's CreditCardUtils (com.beldalio.cardscan.base is not served): network from the card number, expiry and CVC checks, expiry display, network icon.
package com.beldalio.cardscan.base;

import android.text.TextUtils;

import com.beldalio.cardverify.R;

import java.util.Calendar;

public class CreditCardUtils {
    /** By the networks' published number ranges; any other number is UNKNOWN. */
    public static CardNetwork determineCardNetwork(String number) {
        if (number == null || !number.matches("\\d{4,}")) {
            return CardNetwork.UNKNOWN;
        }
        int two = Integer.parseInt(number.substring(0, 2));
        int three = Integer.parseInt(number.substring(0, 3));
        int four = Integer.parseInt(number.substring(0, 4));
        if (two == 34 || two == 37) {
            return CardNetwork.AMEX;
        } else if (number.startsWith("4")) {
            return CardNetwork.VISA;
        } else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return CardNetwork.MASTERCARD;
        } else if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
            return CardNetwork.DISCOVER;
        }
        return CardNetwork.UNKNOWN;
    }

    /** Four digits for AMEX, three for the others. */
    public static boolean isValidCVC(String cvc, CardNetwork network) {
        return cvc != null && cvc.matches(network == CardNetwork.AMEX ? "\\d{4}" : "\\d{3}");
    }

    /** A month 1-12 and a two- or four-digit year, not before the current month. */
    public static boolean isValidExpirationDate(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (y < 100) {
            y += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return m >= 1 && m <= 12 && (y > thisYear || (y == thisYear && m >= now.get(Calendar.MONTH) + 1));
    }

    /** "MM/YY", e.g. "4" and "2027" give "04/27"; empty when a part is missing. */
    public static String formatExpirationForDisplay(String month, String year) {
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
            return "";
        }
        String mm = month.length() == 1 ? "0" + month : month;
        return mm + "/" + year.substring(Math.max(0, year.length() - 2));
    }

    /** The network's icon (the card-verify SDK's resources); 0, no icon, for UNKNOWN. */
    public static int getNetworkIcon(CardNetwork network) {
        switch (network) {
            case AMEX: return R.drawable.card_network_amex;
            case DISCOVER: return R.drawable.card_network_discover;
            case MASTERCARD: return R.drawable.card_network_mastercard;
            case VISA: return R.drawable.card_network_visa;
            default: return 0;
        }
    }
}
