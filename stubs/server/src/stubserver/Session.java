/* Test helper for the stand-in server: signs in as BaseFragment.data() and its message 51 do for a user. */
package stubserver;

import com.google.gson.Gson;
import com.syvofen.mqmy.util.Account;
import com.syvofen.mqmy.util.HexUtils;
import com.syvofen.mqmy.util.MdUtils;
import com.syvofen.mqmy.ys.activity.Constant;

public final class Session {

    /** A head-office user: uid "u1", rt 1, ot 1, so getOtRt 1 and IsDisplay "1". */
    public static void headOffice() {
        String id = "u1|1|1";
        String time = MdUtils.Stamptime();
        String token = MdUtils.md5(MdUtils.md5("timestamp=" + time + "id=" + id), "123456").toUpperCase();
        Constant.getMyBase = MdUtils.encodedBase64(HexUtils.str2HexStr(new Gson().toJson(new Account(time, token, id))));
        Constant.getOtRt = 1;
        Constant.IsDisplay = "1";
    }
}
