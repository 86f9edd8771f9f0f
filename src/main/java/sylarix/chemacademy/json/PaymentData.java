/*
 * Payment setup data: result, order and merchant ids, gateway settings, transaction charge and
 * status, all as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PaymentData {
	public String result;
	@SerializedName("id")
	public String id;
	public String merchantid;
	public String orderid;
	public String accesscode;
	public String workingkey;
	public String paymentgateway;
	public String transactioncharge;
	public String status;
}
