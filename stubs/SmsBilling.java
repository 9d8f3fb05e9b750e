/**
 * Stand-in for the SMS billing service (the operator's charge of a pay point by text message).
 * It is not that service: it sends nothing, charges nothing and always answers "not paid", so
 * every pay point stays unbought. Only test code sets paidForTest, to see what a paid answer does.
 */
public class SmsBilling {
    /** The answer to every charge. Always false in the game; only test code sets it. */
    static boolean paidForTest = false;

    /** Charges pay point payId; true when it was paid. */
    static boolean charge(int payId) {
        return paidForTest;
    }
}
