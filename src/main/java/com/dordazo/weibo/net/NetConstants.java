/*
 * Constants used by NetManager. ENCODING is used for URL, form and response text. MD is appended
 * to parameter text before MD5 hashing to produce the wirelesscode value.
 */
package com.dordazo.weibo.net;

import java.io.IOException;
import java.io.InputStream;

public interface NetConstants {
	
	 boolean HTTP_METHOD=true;
     String ENCODING="UTF-8";
     String MD="SIGN_SALT_PLACEHOLDER";
     
     String HTTP_SCHEME = "http";
     String HTTP_SAFETY_SCHEME = "https";
     
     /**
      * 得到字符串
      * @throws IOException
      */
     String getContentByString(InputStream in)throws IOException ;

     /**
      * 关闭连接
      */
     public void close();
}
