/*
 * Stand-in for the payment provider (billing), which is not rebuilt: it answers UNPAID for every order.
 * Only a test may mark an order paid, by adding its order number to state.billingPaid from the tests' own code.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class Billing {

    private Billing() {
    }

    /** Whether the provider reports the order paid. */
    static boolean isPaid(String orderNo) {
        JsonArray paid = StubBackend.state().getAsJsonArray("billingPaid");
        for (JsonElement no : paid) {
            if (no.getAsString().equals(orderNo)) {
                return true;
            }
        }
        return false;
    }
}
