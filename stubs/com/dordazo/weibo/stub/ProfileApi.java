// Stands in for the app's server (see StubServer): a user's profile, its editors and the avatar upload.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.info;
import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;
import static com.dordazo.weibo.stub.StubServer.userJson;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Upload;

import org.json.JSONObject;

class ProfileApi {

	/** the fields users/update.action takes, besides gender */
	static final String[] FIELDS = { "birthday", "location", "hometown", "relateBlog", "qq", "msn", "personUrl",
			"userInfo", "schoolName", "schoolDepartment", "companyName", "companyDepartment", "constellation" };

	static void register() {
		// the user asked for (by userId or by nickName), seen by myUserId: the user keys and the profile's details
		on("/users/show.action", req -> {
			User u = req.params.containsKey("nickName") ? store.userByNick(req.str("nickName")) : store.user(req.num("userId"));
			if (u == null) {
				throw new Fail("no such user");
			}
			JSONObject data = userJson(u, (int) req.num("myUserId", 0));
			for (String f : FIELDS) {
				data.put(f, info(u, f));
			}
			return ok(data.put("validateInfo", info(u, "validateInfo"))
					.put("urlChangeCount", info(u, "personUrl").length() > 0 ? 1 : 0));
		});
		on("/users/update.action", req -> {
			User u = req.user();
			for (String f : FIELDS) {
				if (req.params.containsKey(f)) {
					u.info.put(f, req.params.get(f));
				}
			}
			if (req.params.containsKey("gender")) {
				u.gender = req.num("gender");
			}
			return ok(null);
		});
		on("/users/updateAvatar.action", req -> {
			User u = req.user();
			for (Upload up : req.uploads) {
				if (up.name.equals("upload") && up.data.length > 0) {
					u.avatar = store.putFile(up.data, "jpg");
					return ok(new JSONObject().put("avatarLargeUrl", u.avatar));
				}
			}
			throw new Fail("no picture");
		});
	}
}
