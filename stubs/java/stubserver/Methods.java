// The 28 SOAP methods of the stand-in server: each answer is computed from the request and the Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each SOAP method by name while holding the Store's lock, so two calls through it never
 * run at once. The first switch serves the methods that need no login. Every other method first
 * needs v's OperatorCode and PassWord to match a stored account, or it gets Result -1. Each answer
 * is a Reply of Result, Msg and Data, where Data is the JSON text of a result built from the
 * request fields and Store records. Bills are worked out on each call from consecutive meter
 * readings and listed newest first.
 */
class Methods {
    /** The {Result, Msg, Data} envelope; Data is JSON text (or ""). */
    static class Reply {
        int Result;
        String Msg;
        String Data;

        Reply(int result, String msg, String data) {
            Result = result;
            Msg = msg;
            Data = data;
        }
    }

    private final Store st;
    private final SoapServer server;
    private final Gson gson = new Gson();

    Methods(Store st, SoapServer server) {
        this.st = st;
        this.server = server;
    }

    static Reply ok(JsonElement data) {
        return new Reply(1, "成功", data == null ? "" : data.toString());
    }

    static Reply fail(String msg) {
        return new Reply(0, msg, "");
    }

    static JsonObject infos(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject p, String key) {
        String v = s(p, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static Integer i(JsonObject p, String key) {
        String v = s(p, key);
        return v.isEmpty() ? null : (int) Double.parseDouble(v);
    }

    /** yyyyMM of a date in any of the client's formats (digits y, M, d with any separators), or null. */
    static String month(String date) {
        Matcher m = Pattern.compile("(\\d{4})\\D?(\\d{1,2})").matcher(date);
        return m.find() ? m.group(1) + String.format("%02d", Integer.parseInt(m.group(2))) : null;
    }

    static String day(String date) {
        Matcher m = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})").matcher(date);
        return m.find() ? m.group(1) + String.format("%02d%02d", Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) : null;
    }

    static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int k = 0; k < b.length; k++)
            b[k] = (byte) (Character.digit(h.charAt(2 * k), 16) * 16 + Character.digit(h.charAt(2 * k + 1), 16));
        return b;
    }

    Reply call(String method, JsonObject v, JsonObject p) {
        synchronized (st) {
            switch (method) {
                case "Login": return login(p);
                case "UserRegist": return regist(p);
                case "FindPassword": return findPassword(p);
                case "ResetPassword": return resetPassword(p);
                case "GetRegistType": return types("RegistType");
                case "GetFaultType": return types("FaultType");
                case "GetFeedBackType": return types("FeedBackType");
                case "GetCommonType": return types(s(p, "CommonType"));
                case "GetIpByCity": return ipByCity(p);
                case "CheckAppVersion": return checkVersion(p);
                case "RegistPhoneMessage":
                    st.PhoneInfos.add(gson.<Map<String, Object>>fromJson(p, Map.class));
                    return ok(null);
                default:
            }
            Store.Account a = st.account(s(v, "OperatorCode"));
            if (a == null || !a.PassWord.equals(s(v, "PassWord"))) return new Reply(-1, "身份认证失败", "");
            switch (method) {
                case "UpdateGetRegistInfo": return registInfo(a, p);
                case "UploadAccount": return uploadAccount(a, p);
                case "GetAccountList": return accountList(a);
                case "GetDosageList":
                case "GetArrearageDetail": return arrearage(p);
                case "OrderPayCreate": return orderCreate(p);
                case "OrderPayState": return orderState(p);
                case "CloseOrder": return closeOrder(p);
                case "GetNoticeInfo": return notices(p);
                case "UploadReadData": return uploadRead(p);
                case "UploadFaultInfo": return faultInfo(a, p);
                case "UploadFaultFile": return faultFile(p);
                case "UploadFeedBack": return uploadFeedBack(a, p);
                case "GetFeedBackList": return feedBackList(a, p);
                case "GetPaymentReservList":
                case "GetRemotePayList": return payments(method, p);
                case "GetUseDosageList": return deductions(p);
                default: return fail("未知方法 " + method);
            }
        }
    }

    JsonObject registerInfo(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("RegistPhone", a.RegistPhone);
        o.addProperty("RegistName", a.RegistName);
        o.addProperty("HeadImgPath", a.HeadImgPath);
        o.addProperty("Company", a.Company);
        return o;
    }

    Reply login(JsonObject p) {
        Store.Account a = st.account(s(p, "RegistPhone"));
        String pw = s(p, "PassWord");
        if (a == null || !(a.PassWord.equals(pw) || a.PassWord.equals(Store.md5Encode20(pw))))
            return new Reply(-2, "手机号或密码错误", "");
        return ok(registerInfo(a));
    }

    Reply regist(JsonObject p) {
        String phone = s(p, "RegistPhone");
        if (st.account(phone) != null) return new Reply(2, "该用户已经注册", "");
        Store.Customer c = st.customer(s(p, "UserCode"));
        if (c == null) return fail("用户编号不存在");
        String card = s(p, "IdentityCard");
        if (!card.isEmpty() && !c.IdentityCard.isEmpty() && !card.equals(c.IdentityCard)) return fail("身份证号不符");
        Store.Account a = new Store.Account();
        a.RegistPhone = phone;
        a.PassWord = s(p, "PassWord");
        a.RegistName = phone;
        a.Company = st.Companies.get(0).Company;
        a.IdentityCard = card;
        a.SecurityId = i(p, "SecurityId");
        a.SecurityAnswer = s(p, "SecurityAnswer");
        a.UserCodes.add(c.UserCode);
        st.Accounts.add(a);
        return ok(null);
    }

    Reply findPassword(JsonObject p) {
        Store.Account a = st.account(s(p, "RegistPhone"));
        String card = s(p, "IdentityCard");
        if (a == null || !Integer.valueOf(a.SecurityId).equals(i(p, "SecurityId"))
                || !a.SecurityAnswer.equals(s(p, "SecurityAnswer").trim())
                || (!card.isEmpty() && !a.IdentityCard.isEmpty() && !card.equals(a.IdentityCard)))
            return fail("密保答案错误");
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        st.ResetTokens.put(a.RegistPhone, token);
        JsonObject o = new JsonObject();
        o.addProperty("RandomStr", token);
        return ok(o);
    }

    Reply resetPassword(JsonObject p) {
        String phone = s(p, "RegistPhone");
        String token = st.ResetTokens.get(phone);
        if (token == null || !token.equals(s(p, "RandomStr"))) return fail("验证码无效");
        st.ResetTokens.remove(phone);
        st.account(phone).PassWord = Store.md5Encode20(s(p, "NewPassWord"));
        return ok(null);
    }

    Reply types(String group) {
        JsonArray list = new JsonArray();
        for (Store.MultiType t : st.Types) if (t.ModelType.equals(group)) list.add(gson.toJsonTree(t));
        return ok(infos("Infos", list));
    }

    Reply ipByCity(JsonObject p) {
        JsonArray list = new JsonArray();
        for (Store.Company c : st.Companies) {
            if (!c.Province.equals(s(p, "Province")) || !c.City.equals(s(p, "City"))) continue;
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            o.addProperty("Ip", server.baseUrl() + "/UserClientService.asmx");
            list.add(o);
        }
        return list.size() == 0 ? fail("未获取到相关区域信息") : ok(list);
    }

    Reply checkVersion(JsonObject p) {
        Store.AppVersion v = st.Version;
        JsonObject o = new JsonObject();
        o.addProperty("Name", v.Name);
        o.addProperty("Version", v.Version);
        o.addProperty("VersionCode", v.VersionCode);
        o.addProperty("VitalVerCode", v.Forced ? v.VersionCode : 0);
        o.addProperty("Date", v.Date);
        o.addProperty("UpdateContent", v.UpdateContent);
        o.addProperty("AppPath", server.baseUrl() + "/files/" + v.File);
        return ok(o);
    }

    Reply registInfo(Store.Account a, JsonObject p) {
        if (Integer.valueOf(1).equals(i(p, "Type"))) {
            if (!s(p, "RegistName").isEmpty()) a.RegistName = s(p, "RegistName");
            if (!s(p, "StrByteFile").isEmpty()) {
                String path = "/files/head/" + a.RegistPhone + "-" + (st.nextId++) + "-"
                        + s(p, "ImageName").replaceAll("[^A-Za-z0-9._-]", "_");
                server.files.put(path, hex(s(p, "StrByteFile")));
                a.HeadImgPath = server.baseUrl() + path;
            }
            return ok(null);
        }
        JsonArray list = new JsonArray();
        list.add(registerInfo(a));
        return ok(infos("Infos", list));
    }

    Reply uploadAccount(Store.Account a, JsonObject p) {
        String code = s(p, "UserCode");
        if (Integer.valueOf(2).equals(i(p, "Type"))) {
            a.UserCodes.remove(code);
            return ok(null);
        }
        if (st.customer(code) == null) return fail("用户编号不存在");
        if (!a.UserCodes.contains(code)) a.UserCodes.add(code);
        return ok(null);
    }

    Reply accountList(Store.Account a) {
        JsonArray list = new JsonArray();
        for (String code : a.UserCodes) {
            Store.Customer c = st.customer(code);
            JsonObject o = new JsonObject();
            o.addProperty("RegistPhone", a.RegistPhone);
            o.addProperty("UserCode", c.UserCode);
            o.addProperty("MeterID", c.MeterID);
            o.addProperty("Address", c.Address);
            o.addProperty("UserName", c.UserName);
            o.addProperty("CreateTime", c.CreateTime);
            o.addProperty("MeterAddr", c.MeterAddr);
            o.addProperty("FirstOpenMonth", c.Readings.isEmpty() ? "" : c.Readings.get(0).OperMonth);
            o.addProperty("AutoReadBeginDate", c.AutoReadBeginDate);
            o.addProperty("AutoReadEndDate", c.AutoReadEndDate);
            o.addProperty("ReadType", c.ReadType);
            o.addProperty("ReadDay", c.ReadDay);
            o.addProperty("StairFlag", c.StairFlag);
            o.addProperty("PayType", c.PayType);
            o.addProperty("Reserve", c.Reserve);
            list.add(o);
        }
        return ok(infos("Infos", list));
    }

    /** Bills (DosageBean) of a customer, newest first. */
    List<JsonObject> bills(Store.Customer c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int k = 1; k < c.Readings.size(); k++) {
            Store.Reading r = c.Readings.get(k);
            double begin = c.Readings.get(k - 1).ReadNumber;
            double use = Store.round(r.ReadNumber - begin);
            double[] t = st.tiers(use);
            JsonObject o = new JsonObject();
            o.addProperty("UserCode", c.UserCode);
            o.addProperty("UserName", c.UserName);
            o.addProperty("Address", c.Address);
            o.addProperty("Doorplate", c.MeterAddr);
            o.addProperty("Phone", c.Phone);
            o.addProperty("MeterID", c.MeterID);
            o.addProperty("OperMonth", r.OperMonth);
            o.addProperty("ReadDate", r.ReadDate);
            o.addProperty("PayDate", r.PayDate);
            o.addProperty("PayMark", r.PayMark);
            o.addProperty("BeginNumber", begin);
            o.addProperty("EndNumber", r.ReadNumber);
            o.addProperty("ReadNumber", r.ReadNumber);
            o.addProperty("UseNumber", use);
            int ladder = 0;
            for (int n = 1; n <= 3; n++) {
                o.addProperty("UseNumber" + n, t[n - 1]);
                o.addProperty("FareMoney" + n, t[n + 2]);
                if (t[n - 1] > 0) ladder = n;
            }
            o.addProperty("Ladder", ladder);
            o.addProperty("TotalFareMoney", st.fare(use));
            o.addProperty("FareMoney", st.fare(use));
            out.add(0, o);
        }
        return out;
    }

    Reply arrearage(JsonObject p) {
        Store.Customer c = st.customer(s(p, "UserCode"));
        if (c == null) return fail("用户编号不存在");
        String end = month(s(p, "EndTime"));
        Integer mark = i(p, "PayMark");
        Integer rows = i(p, "PageRowCount");
        JsonArray list = new JsonArray();
        int count = 0;
        double unpaid = 0;
        for (JsonObject b : bills(c)) {
            if (end != null && b.get("OperMonth").getAsString().replace("-", "").compareTo(end) > 0) continue;
            if (b.get("PayMark").getAsInt() == 0) unpaid += b.get("TotalFareMoney").getAsDouble();
            if (mark != null && b.get("PayMark").getAsInt() != mark) continue;
            if (rows == null || count < rows) list.add(b);
            count++;
        }
        JsonObject o = infos("Infos", list);
        o.addProperty("Reserve", c.Reserve);
        o.addProperty("TotalFareMoney", Store.round(unpaid));
        o.addProperty("ShouldPay", Store.round(Math.max(0, unpaid - c.Reserve)));
        o.addProperty("TotalRowCounts", count);
        return ok(o);
    }

    Reply orderCreate(JsonObject p) {
        Store.Customer c = st.customer(s(p, "UserCode"));
        if (c == null) return fail("用户编号不存在");
        double money = Store.round(d(p, "FareMoney"));
        if (money <= 0) return fail("支付金额有误");
        Store.Order o = new Store.Order();
        o.out_trade_no = Store.fmt("yyyyMMddHHmmss", new java.util.Date()) + (st.nextId++);
        o.UserCode = c.UserCode;
        o.MeterID = c.MeterID;
        o.PayType = i(p, "PayType") == null ? c.PayType : i(p, "PayType");
        o.PayWay = i(p, "PayWay");
        o.FareMoney = money;
        o.Time = Store.now();
        st.Orders.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("out_trade_no", o.out_trade_no);
        if (o.PayWay == 5) {
            r.addProperty("orderInfo", "out_trade_no=" + o.out_trade_no + "&total_amount="
                    + String.format("%.2f", money) + "&subject=" + c.UserCode);
        } else {
            r.addProperty("appid", "stub-app");
            r.addProperty("partnerid", "stub-partner");
            r.addProperty("prepayid", "prepay" + o.out_trade_no);
            r.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.addProperty("package", "Sign=WXPay");
            r.addProperty("sign", "stub-sign");
        }
        return ok(r);
    }

    Store.Order order(String no) {
        for (Store.Order o : st.Orders) if (o.out_trade_no.equals(no)) return o;
        return null;
    }

    Reply orderState(JsonObject p) {
        Store.Order o = order(s(p, "out_trade_no"));
        JsonObject r = new JsonObject();
        r.addProperty("State", o != null && o.State == 1 ? 1 : 0);
        return ok(r);
    }

    Reply closeOrder(JsonObject p) {
        Store.Order o = order(s(p, "Out_trade_no"));
        if (o != null && o.State == 0) o.State = 2;
        return ok(null);
    }

    Reply notices(JsonObject p) {
        String from = day(s(p, "LastTime"));
        JsonArray list = new JsonArray();
        List<Store.Notice> sorted = new ArrayList<Store.Notice>(st.Notices);
        Collections.reverse(sorted);
        for (Store.Notice n : sorted)
            if (from == null || day(n.NoticeDate).compareTo(from) >= 0) list.add(gson.toJsonTree(n));
        return ok(infos("NoticeInfos", list));
    }

    Reply uploadRead(JsonObject p) {
        Store.Customer c = st.customer(s(p, "UserCode"));
        if (c == null) return fail("用户编号不存在");
        double number = d(p, "ReadNumber");
        Store.Reading last = c.Readings.get(c.Readings.size() - 1);
        if (number < last.ReadNumber) return fail("读数小于上次读数");
        Store.Reading r = new Store.Reading();
        String date = day(s(p, "SelfReadDate"));
        r.ReadDate = date == null ? Store.now()
                : date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + " 00:00:00";
        r.OperMonth = r.ReadDate.substring(0, 7);
        if (r.OperMonth.equals(last.OperMonth)) return fail("本月已抄表");
        r.ReadNumber = number;
        if (!s(p, "SmallImageFile").isEmpty()) r.SmallImage = hex(s(p, "SmallImageFile"));
        if (!s(p, "BigImageFile").isEmpty()) r.BigImage = hex(s(p, "BigImageFile"));
        st.addReading(c, r);
        return ok(null);
    }

    Reply faultInfo(Store.Account a, JsonObject p) {
        Store.Fault f = new Store.Fault();
        f.FailID = st.nextId++;
        f.UserCode = s(p, "UserCode");
        f.Phone = s(p, "Phone");
        f.Content = s(p, "Content");
        f.TypeId = i(p, "TypeId") == null ? 0 : i(p, "TypeId");
        f.Date = Store.now();
        f.RegistPhone = a.RegistPhone;
        st.Faults.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("FailID", String.valueOf(f.FailID));
        return ok(o);
    }

    Reply faultFile(JsonObject p) {
        for (Store.Fault f : st.Faults) {
            if (!String.valueOf(f.FailID).equals(s(p, "FailID"))) continue;
            Store.FaultFile file = new Store.FaultFile();
            file.TypeId = i(p, "TypeId");
            file.Name = s(p, "Name");
            file.Bytes = hex(s(p, "StrByteFile"));
            f.Files.add(file);
            return ok(null);
        }
        return fail("故障单不存在");
    }

    Reply uploadFeedBack(Store.Account a, JsonObject p) {
        Store.FeedBack f = new Store.FeedBack();
        f.ID = String.valueOf(st.nextId++);
        f.UserCode = s(p, "UserCode");
        f.RegistPhone = a.RegistPhone;
        f.Contact = s(p, "Contact");
        f.ContactWay = s(p, "ContactWay");
        f.Phone = s(p, "Phone");
        f.Content = s(p, "Content");
        f.TypeId = i(p, "TypeId");
        f.PublishDate = Store.now();
        f.State = 0;
        f.ReplyFlag = 0;
        f.Flag = 0;
        st.FeedBacks.add(f);
        return ok(null);
    }

    Reply feedBackList(Store.Account a, JsonObject p) {
        String code = s(p, "UserCode");
        JsonArray list = new JsonArray();
        for (int k = st.FeedBacks.size() - 1; k >= 0; k--) {
            Store.FeedBack f = st.FeedBacks.get(k);
            if (code.equals(f.UserCode) || a.RegistPhone.equals(f.RegistPhone)) list.add(gson.toJsonTree(f));
        }
        return ok(infos("Infos", list));
    }

    Reply payments(String method, JsonObject p) {
        Store.Customer c = st.customerByMeter(s(p, "MeterID"));
        if (c == null) return fail("表号不存在");
        Integer rows = i(p, "PageRowCount");
        JsonArray list = new JsonArray();
        for (int k = c.Payments.size() - 1; k >= 0 && (rows == null || list.size() < rows); k--) {
            Store.Payment x = c.Payments.get(k);
            JsonObject o = new JsonObject();
            o.addProperty("FactMoney", x.FactMoney);
            o.addProperty("LastBalance", x.LastBalance);
            o.addProperty("ThisBalance", x.ThisBalance);
            if (method.equals("GetRemotePayList")) {
                o.addProperty("ID", x.ID);
                o.addProperty("OperType", x.OperType);
                o.addProperty("OperDate", x.Date);
                o.addProperty("TotalMoney", x.TotalMoney);
                o.addProperty("Price", x.Price);
            } else {
                o.addProperty("OperID", x.ID);
                o.addProperty("PayDate", x.Date);
            }
            list.add(o);
        }
        JsonObject o = infos("Infos", list);
        if (method.equals("GetPaymentReservList"))
            o.addProperty("LastPreMoney", c.Payments.isEmpty() ? 0 : c.Payments.get(c.Payments.size() - 1).FactMoney);
        return ok(o);
    }

    /** Settled bills as deductions (DeductFeeBean), newest first; surplus counted back from the reserve
     *  (adding back each deduction, taking off each top-up of a later day). */
    Reply deductions(JsonObject p) {
        Store.Customer c = st.customerByMeter(s(p, "MeterID"));
        if (c == null) return fail("表号不存在");
        Integer rows = i(p, "PageRowCount");
        JsonArray list = new JsonArray();
        double surplus = c.Reserve;
        int pay = c.Payments.size() - 1;
        int id = c.Readings.size();
        for (JsonObject b : bills(c)) {
            id--;
            if (b.get("PayMark").getAsInt() != 1 || (rows != null && list.size() >= rows)) continue;
            String day = b.get("PayDate").getAsString().substring(0, 10);
            for (; pay >= 0 && c.Payments.get(pay).Date.substring(0, 10).compareTo(day) > 0; pay--)
                surplus -= c.Payments.get(pay).FactMoney;
            JsonObject o = new JsonObject();
            o.addProperty("OperID", id);
            o.addProperty("MeterID", c.MeterID);
            o.addProperty("BeginMonth", b.get("OperMonth").getAsString());
            o.addProperty("EndMonth", b.get("OperMonth").getAsString());
            o.addProperty("OperDate", b.get("PayDate").getAsString());
            o.add("BeginNumber", b.get("BeginNumber"));
            o.add("EndNumber", b.get("EndNumber"));
            o.add("UseNumber", b.get("UseNumber"));
            o.add("FareMoney", b.get("TotalFareMoney"));
            o.addProperty("SurplusMoney", Store.round(surplus));
            surplus += b.get("TotalFareMoney").getAsDouble();
            list.add(o);
        }
        return ok(infos("Infos", list));
    }
}
