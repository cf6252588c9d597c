// State of the stand-in server: plain classes loaded from /stubserver/seed.json and changed by requests.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    static class Company { String Province, City, Company; }
    static class AppVersion { String Name, Version, Date, UpdateContent, File; int VersionCode; boolean Forced; }
    /** Monthly usage up to Upto (0 = no limit) costs Price per unit. */
    static class Tier { double Upto, Price; }
    static class Account {
        String RegistPhone, PassWord, RegistName, HeadImgPath = "", Company, IdentityCard = "", SecurityAnswer;
        int SecurityId;
        List<String> UserCodes = new ArrayList<String>();
    }
    static class Reading {
        String OperMonth, ReadDate, PayDate = "";
        double ReadNumber;
        int PayMark;
        byte[] SmallImage, BigImage;
    }
    static class Payment {
        int ID, OperType, MonthsAgo;
        String Date;
        double FactMoney, TotalMoney, LastBalance, ThisBalance, Price;
    }
    static class Customer {
        String UserCode, UserName, Address, MeterID, MeterAddr, CreateTime, IdentityCard = "", Phone = "";
        int PayType, ReadType, ReadDay, StairFlag, AutoReadBeginDate, AutoReadEndDate;
        double Reserve;
        List<Reading> Readings = new ArrayList<Reading>();
        List<Payment> Payments = new ArrayList<Payment>();
    }
    static class Notice { String ID, NoticeTitle, NoticeInfo, NoticeDate, Author; Integer ShowType, State, DaysAgo; }
    static class FeedBack {
        String ID, PublishDate, ReplyContent, ReplyDate, ReplyMan, ContactWay, Content, Contact, Phone, UserCode, RegistPhone;
        Integer Flag, ReplyFlag, State, TypeId, DaysAgo;
    }
    static class MultiType { String ModelType, TypeName; Integer TypeId; }
    static class FaultFile { int TypeId; String Name; byte[] Bytes; }
    static class Fault {
        int FailID, TypeId;
        String UserCode, Phone, Content, Date, RegistPhone;
        List<FaultFile> Files = new ArrayList<FaultFile>();
    }
    static class Order {
        String out_trade_no, UserCode, MeterID, Time;
        int PayType, PayWay, State; // 0 created, 1 paid, 2 closed
        double FareMoney;
    }

    List<Company> Companies;
    AppVersion Version;
    List<Tier> Tiers;
    List<Account> Accounts;
    List<Customer> Customers;
    List<Notice> Notices;
    List<FeedBack> FeedBacks;
    List<MultiType> Types;
    List<Fault> Faults = new ArrayList<Fault>();
    List<Order> Orders = new ArrayList<Order>();
    List<Map<String, Object>> PhoneInfos = new ArrayList<Map<String, Object>>();
    Map<String, String> ResetTokens = new HashMap<String, String>();
    int nextId = 1000;

    static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Loads the seed; readings, payments, notices and feedback carry dates relative to now. */
    static Store load() throws Exception {
        InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8);
        Store s = new Gson().fromJson(in, Store.class);
        in.close();
        for (Customer c : s.Customers) {
            int n = c.Readings.size();
            for (int i = 0; i < n; i++) {
                Reading r = c.Readings.get(i);
                Calendar cal = monthsAgo(n - i);
                cal.set(Calendar.DAY_OF_MONTH, c.ReadDay);
                r.OperMonth = fmt("yyyy-MM", cal.getTime());
                r.ReadDate = fmt(DAY_TIME, cal.getTime());
                if (r.PayMark == 1) {
                    if (c.PayType == 1) {
                        cal.add(Calendar.MONTH, 1);
                        cal.set(Calendar.DAY_OF_MONTH, 5);
                    }
                    r.PayDate = fmt(DAY_TIME, cal.getTime());
                }
            }
            if (c.CreateTime == null) c.CreateTime = n > 0 ? c.Readings.get(0).ReadDate : fmt(DAY_TIME, new Date());
            for (Payment p : c.Payments) {
                Calendar cal = monthsAgo(p.MonthsAgo);
                cal.set(Calendar.DAY_OF_MONTH, 5);
                p.Date = fmt(DAY_TIME, cal.getTime());
            }
        }
        for (Notice x : s.Notices) {
            x.NoticeDate = fmt(DAY_TIME, new Date(System.currentTimeMillis() - x.DaysAgo * 86400000L));
            x.DaysAgo = null;
        }
        for (FeedBack f : s.FeedBacks) {
            long t = System.currentTimeMillis() - f.DaysAgo * 86400000L;
            f.PublishDate = fmt(DAY_TIME, new Date(t));
            if (f.ReplyContent != null) f.ReplyDate = fmt(DAY_TIME, new Date(t + 86400000L));
            f.DaysAgo = null;
        }
        return s;
    }

    static Calendar monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months);
        return cal;
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static String now() {
        return fmt(DAY_TIME, new Date());
    }

    /** The client's MD5Encode20: lowercase hex MD5 of the UTF-8 text, characters 6..26. */
    static String md5Encode20(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.substring(6, 26);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    Account account(String phone) {
        for (Account a : Accounts) if (a.RegistPhone.equals(phone)) return a;
        return null;
    }

    Customer customer(String userCode) {
        for (Customer c : Customers) if (c.UserCode.equals(userCode)) return c;
        return null;
    }

    Customer customerByMeter(String meterId) {
        for (Customer c : Customers) if (c.MeterID.equals(meterId)) return c;
        return null;
    }

    /** Usage per tier and fares of one month's usage: [use1, use2, use3, fare1, fare2, fare3]. */
    double[] tiers(double use) {
        double[] r = new double[6];
        double below = 0;
        for (int i = 0; i < Tiers.size() && i < 3; i++) {
            Tier t = Tiers.get(i);
            double part = t.Upto == 0 ? Math.max(0, use - below) : Math.max(0, Math.min(use, t.Upto) - below);
            r[i] = round(part);
            r[i + 3] = round(part * t.Price);
            below = t.Upto;
        }
        return r;
    }

    double fare(double use) {
        double[] t = tiers(use);
        return round(t[3] + t[4] + t[5]);
    }

    /** Fare of reading i (the first reading only opens the meter). */
    double fare(Customer c, int i) {
        return fare(c.Readings.get(i).ReadNumber - c.Readings.get(i - 1).ReadNumber);
    }

    /** Adds a meter reading; deposit accounts (pay type 3/5) pay it from the reserve at once. */
    void addReading(Customer c, Reading r) {
        c.Readings.add(r);
        if (c.PayType != 1 && c.Readings.size() > 1) {
            c.Reserve = round(c.Reserve - fare(c, c.Readings.size() - 1));
            r.PayMark = 1;
            r.PayDate = r.ReadDate;
        }
    }

    /** The payment provider's notice that an order was paid: credit the account. */
    boolean markPaid(String outTradeNo) {
        for (Order o : Orders) {
            if (!o.out_trade_no.equals(outTradeNo) || o.State != 0) continue;
            o.State = 1;
            Customer c = customer(o.UserCode);
            Payment p = new Payment();
            p.ID = nextId++;
            p.OperType = o.PayType == 1 ? 1 : 2;
            p.Date = now();
            p.FactMoney = p.TotalMoney = o.FareMoney;
            p.LastBalance = c.Reserve;
            p.Price = Tiers.get(0).Price;
            c.Reserve = round(c.Reserve + o.FareMoney);
            if (o.PayType == 1) {
                for (int i = 1; i < c.Readings.size(); i++) {
                    Reading r = c.Readings.get(i);
                    double f = fare(c, i);
                    if (r.PayMark == 0 && c.Reserve + 0.001 >= f) {
                        c.Reserve = round(c.Reserve - f);
                        r.PayMark = 1;
                        r.PayDate = p.Date;
                    }
                }
            }
            p.ThisBalance = c.Reserve;
            c.Payments.add(p);
            return true;
        }
        return false;
    }
}
