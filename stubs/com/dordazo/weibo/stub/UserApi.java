// Stands in for the app's server (see StubServer): signing in.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;

import org.json.JSONObject;

class UserApi {

	static void register() {
		// a plain sign-in stand-in: the first sign-in of a name makes the account
		on("/users/login.action", req -> {
			String name = req.str("userName");
			User u = store.userByLogin(name);
			if (u == null) {
				u = store.addUser(name, req.str("password"), name);
			} else if (!u.password.equals(req.str("password"))) {
				throw new Fail("wrong password");
			}
			return ok(new JSONObject().put("userId", u.userId).put("nickName", u.nickName));
		});
	}
}
