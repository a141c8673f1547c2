// Stand-in for the host platform's login-side JSON serialization, through fastjson.
package kd.bos.login.actions;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
