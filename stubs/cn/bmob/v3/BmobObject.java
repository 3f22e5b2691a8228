/*
 * Stand-in for the Bmob cloud SDK's record class (the Bmob backend, which holds the purchase
 * record, is not rebuilt here). No server is reached: an update always fails, so it never reports
 * a purchase.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {
	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void update(String objectId, UpdateListener listener) {
		// Calls the listener at once on the calling thread, whereas the Bmob SDK reports only
		// after a network round trip.
		listener.done(new BmobException("no Bmob server is reachable: record " + objectId + " was not updated"));
	}
}
