/*
 * Groups transactions into checks by server check id. Only MONEY transactions are kept; the first
 * one for an id supplies the check's fiscal number, station id, place name and date. Each one is
 * then added to its check's list and folded into that check's sum and bonus by fill. The result
 * comes from HashMap values, so its order is unspecified, and the elapsed time is printed to
 * standard output.
 */
package ua.lorroto.ui.check;

import java.util.ArrayList;
import java.util.HashMap;

import ua.lorroto.database.entity.Transaction;
import ua.lorroto.models.Check;

public class CheckHelper {
    
    public static ArrayList<Check> getChecks(ArrayList<Transaction> transactions) {
        long start = System.currentTimeMillis();
        HashMap<String, Check> checkHashMap = new HashMap<>();
        int type;
        String serverCheckId;
        for (Transaction transaction : transactions) {
            type = transaction.getType();
            if (type == Transaction.Type.MONEY.get()) {
                serverCheckId = transaction.getServerCheckId();
                // A null id is a valid HashMap key, so such transactions share one check. Example:
                // ids A, A, B with sums 10, 20, 5 give two checks, A with sum 30 and B with 5.
                if (checkHashMap.containsKey(serverCheckId)) {
                    Check check = checkHashMap.get(serverCheckId);
                    check.getTransactions().add(transaction);
                    fill(check, transaction);
                } else {
                    Check check = new Check(serverCheckId, transaction.getFiscalNumber(),
                                            transaction.getWogGasStationId(), transaction.getPlaceName(),
                                            transaction.getDate());

                    check.getTransactions().add(transaction);
                    fill(check, transaction);
                    checkHashMap.put(serverCheckId, check);
                }
            }
        }
        long end = System.currentTimeMillis();
        System.out.println("getChecks: " + (end - start) + " milliseconds");

        return new ArrayList<>(checkHashMap.values());
    }
    
    /**
     * INCREASE adds the bonus and DECREASE subtracts it, while any other operation type leaves the
     * bonus unchanged; the sum is added in every case.
     */
    private static void fill(Check check, Transaction transaction) {
        int operationType = transaction.getBonusOperationType();
        if (operationType == Transaction.BonusOperationType.INCREASE.get()) {
            check.setBonusAmount(check.getBonusAmount() + transaction.getBonusAmount());
        } else if (operationType == Transaction.BonusOperationType.DECREASE.get()) {
            check.setBonusAmount(check.getBonusAmount() - transaction.getBonusAmount());
        }
        check.setSum(check.getSum() + transaction.getSum());
    }
}
