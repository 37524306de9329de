// Stand-in for the payment provider's hosted payment page, a billing service that is not
// rebuilt here. It never reaches the network and declines every request (it answers unpaid),
// unless a test's own call to setApprovedCard has given it a card to approve.
package hpp;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class HostedPaymentPage {

    public interface Listener {
        /** The page's answer: RESULT ("00" approved), ORDER_ID, SHA1HASH and, when approved, the card fields. */
        void onAnswer(Map<String, String> answer);
    }

    private static Map<String, String> approvedCard;

    private HostedPaymentPage() {
    }

    /** For tests only: the card fields to answer with (CARD_LAST_DIGITS, CARD_HOLDER, CARD_EXP_MONTH, CARD_EXP_YEAR, CARD_TYPE); null declines again. */
    public static void setApprovedCard(Map<String, String> card) {
        approvedCard = card;
    }

    /** Answers the payment request on the main looper; the request's ORDER_ID and SHA1HASH come back. */
    public static void pay(String pageUrl, Map<?, ?> request, final Listener listener) {
        final Map<String, String> answer = new HashMap<>();
        answer.put("ORDER_ID", String.valueOf(request.get("ORDER_ID")));
        answer.put("SHA1HASH", String.valueOf(request.get("SHA1HASH")));
        if (approvedCard == null) {
            answer.put("RESULT", "101");
            answer.put("MESSAGE", "DECLINED");
        } else {
            answer.put("RESULT", "00");
            answer.putAll(approvedCard);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAnswer(answer);
            }
        });
    }
}
