/*
 * Translates an observable object's property values through lookup tables and filters its change
 * reports, all by reflection on the object given to the constructor. Tables come from @ValueMap
 * fields whose srcBRId is 0, or from setValueMap, and are keyed by field name. intToString,
 * longToString and stringToString pick the table named after their calling method, then show the
 * mapped text or write the matching key back into the field. The stringTo* parsers store their raw
 * input in lastInput, which the next bindValue call reads and clears. bindValue also calls a
 * destination setter when a bound boolean field is true.
 */
package com.dorbeno.common.vm;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VMoudleHelper implements Serializable {

    private transient List<Field> listValueMap;
    private transient List<Field> listNotiable;
    /**
     * Transient like the lists, so after deserialization these are null: the converters then
     * return their input unmapped and bindValue returns true.
     */
    private transient Object observable;
    /**
     * Set by the first bindValue so the field scan runs once per instance.
     */
    private transient boolean isScanned;
    /**
     * Not transient, so pending input survives serialization; set even when the text is null or
     * unparseable.
     */
    String lastInput;
    /**
     * Tables keyed by field name, each mapping stored key text to display value; the converters
     * cast a found value to String, so values must be strings.
     */
    Map<String, Map<String, Object>> valueMaps = new HashMap<>();

    public VMoudleHelper(Object observable) {
        listValueMap = new ArrayList<>();
        listNotiable = new ArrayList<>();
        this.observable = observable;
        // Any exception prints a stack trace and ends the scan, keeping the tables parsed so far.
        try {
            Field[] fields = observable.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    ValueMap valueMap = field.getAnnotation(ValueMap.class);
                    if (valueMap != null && valueMap.srcBRId() == 0) {
                        Map<String, Object> map = JSON.parseObject(valueMap.value(), Map.class);
                        this.valueMaps.put(field.getName(), map);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Leaves the lists and observable null, so lookups return their input and bindValue returns
     * true.
     */
    public VMoudleHelper() {
    }

    /**
     * Null or empty maps are ignored. Repeating a name replaces its table and records the field
     * again.
     */
    public void setValueMap(String name_map_field, Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            this.valueMaps.put(name_map_field, map);
            addField(name_map_field);
        }
    }

    /**
     * Searches only the observable class's own declared fields, not inherited ones; an unknown
     * name prints a stack trace, while the table stays stored.
     */
    private void addField(String name_map_field) {
        try {
            Field field = observable.getClass().getDeclaredField(name_map_field);
            listValueMap.add(field);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    public void setValueMap(String name_map_field, List list) {
        // Only the first element's type is checked before the whole list is cast; a repeated key
        // keeps the last entry's value.
        if (list != null && !list.isEmpty() && list.get(0) instanceof ValueMapSupply) {
            Map<String, Object> map = new HashMap<>();
            for (ValueMapSupply valueMapSupply : (List<ValueMapSupply>) list) {
                map.put(valueMapSupply.getKey(), valueMapSupply.getValue());
            }
            this.valueMaps.put(name_map_field, map);
            addField(name_map_field);
        }
    }


    /**
     * Null or empty text gives 0, and unparseable text such as "1,5" also gives 0 after a printed
     * stack trace, so 0 does not tell a failure apart; lastInput is set first in every case.
     */
    public double stringToDouble(String value) {
        this.lastInput = value;
        double result = 0;
        if (value == null || value.length() == 0) {
            return result;
        }
        try {
            result = Double.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Drops a trailing ".0" from Java's double text: 3.0 gives "3" and -2.0 gives "-2", while 3.5
     * stays "3.5" and 1.0E10 stays "1.0E10" because it ends in the exponent.
     */
    public String doubleToString(double value) {
        String result = value + "";
        if (result.endsWith(".0") || result.endsWith(".00") || result.endsWith(".000")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    public String doubleToString(Double value) {
        // Null becomes an empty string; otherwise trimmed as in the primitive overload.
        if (value == null) return "";
        String result = String.valueOf(value);
        if (result.endsWith(".0") || result.endsWith(".00") || result.endsWith(".000")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    public String intToString(Integer value) {
        if (value == null) return "";
        if (this.valueMaps != null) {
            // Frame 1 is the calling method. Its name minus the first three letters, with a
            // lowercase start, names the table, so getLevel looks in "level" and then "Level". The
            // caller's name must be longer than three characters.
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String method = stackTraceElement.getMethodName();
            method = method.substring(3);
            method = method.substring(0, 1).toLowerCase() + method.substring(1);
            Object newValue = getValueFromValueMap(method, String.valueOf(value));
            // Null means no table or no entry, so the number's own text is shown.
            if (newValue != null) {
                return (String) newValue;
            }
        }
        return String.valueOf(value);
    }

    /**
     * 从映射表中取KEY对应的值; 取不到时按值反查KEY并写回映射对象成员.
     * @param name_map_field 映射对象成员
     * @param key            KEY
     */
    private Object getValueFromValueMap(String name_map_field, String key) {
        // Without reflection state the key itself comes back, and callers show it unchanged.
        if (listValueMap == null || observable == null) {
            return key;
        }
        Map<String, Object> map = this.valueMaps.get(name_map_field);
        if (map == null) {
            // Retries with an uppercase first letter, for a table stored under a field named like
            // Level.
            name_map_field = name_map_field.substring(0, 1).toUpperCase() + name_map_field.substring(1);
            map = this.valueMaps.get(name_map_field);
            if (map == null) return null;
        }
        Object obj = map.get(key);
        // Reverse lookup: with {"1":"On"}, key "On" misses, entry "1" matches, the field is set to
        // the String "1", and null is returned so the caller shows "On". Only fields already in
        // listValueMap are written, and a value must equal the key string.
        if (obj == null) {
            for (Field field : listValueMap) {
                if (field.getName().equals(name_map_field)) {
                    field.setAccessible(true);
                    for (String pKey : map.keySet()) {
                        try {
                            if (key.equals(map.get(pKey))) {
                                field.set(observable, pKey);
                                break;
                            }
                        } catch (Exception e) {
                            // A failed set is printed and the next entry is tried.
                            e.printStackTrace();
                        }
                    }
                    // Only the first listed field with this name is handled.
                    break;
                }
            }
        }
        return obj;
    }

    /**
     * Same lookup as the Integer overload, minus the null check.
     */
    public String intToString(int value) {
        if (this.valueMaps != null) {
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String method = stackTraceElement.getMethodName();
            method = method.substring(3);
            method = method.substring(0, 1).toLowerCase() + method.substring(1);
            Object newValue = getValueFromValueMap(method, String.valueOf(value));
            if (newValue != null) {
                return (String) newValue;
            }
        }
        return String.valueOf(value);
    }

    public String longToString(Long value) {
        if (value == null) return "";
        if (this.valueMaps != null) {
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String method = stackTraceElement.getMethodName();
            method = method.substring(3);
            method = method.substring(0, 1).toLowerCase() + method.substring(1);
            Object newValue = getValueFromValueMap(method, String.valueOf(value));
            if (newValue != null) {
                return (String) newValue;
            }
        }
        return String.valueOf(value);
    }

    public String longToString(long value) {
        if (this.valueMaps != null) {
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String method = stackTraceElement.getMethodName();
            method = method.substring(3);
            method = method.substring(0, 1).toLowerCase() + method.substring(1);
            Object newValue = getValueFromValueMap(method, String.valueOf(value));
            if (newValue != null) {
                return (String) newValue;
            }
        }
        return String.valueOf(value);
    }

    /**
     * Unlike the numeric versions, this skips lookup when no table exists at all, and the text
     * itself is the key.
     */
    public String stringToString(String value) {
        if (value == null) return "";
        if (this.valueMaps != null && !this.valueMaps.isEmpty()) {
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String method = stackTraceElement.getMethodName();
            method = method.substring(3);
            method = method.substring(0, 1).toLowerCase() + method.substring(1);
            Object newValue = getValueFromValueMap(method, value);
            if (newValue != null) {
                return (String) newValue;
            }
        }
        return value;
    }

    public boolean isNotity(String value) {
        // True only for non-empty text with no leading or trailing dot: "3.5" passes, while "3.",
        // ".5" and "" do not.
        return value != null && value.length() > 0 && !value.startsWith(".") && !value.endsWith(".");
    }

    /**
     * Same contract as stringToDouble; text with a fraction such as "2.5" fails Integer parsing
     * and gives 0.
     */
    public int stringToInt(String value) {
        this.lastInput = value;
        int result = 0;
        if (value == null || value.length() == 0) {
            return result;
        }
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long stringToLong(String value) {
        this.lastInput = value;
        long result = 0;
        if (value == null || value.length() == 0) {
            return result;
        }
        try {
            result = Long.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns whether the change for BRId should be reported. The first call collects the
     * annotated fields.
     */
    public boolean bindValue(int BRId) {
        // Without reflection state every change is reported.
        if (listValueMap == null || observable == null || listNotiable == null) {
            return true;
        }
        if (!isScanned) {
            isScanned = true;
            // Fields added earlier through setValueMap stay in listValueMap and can be listed
            // twice.
            Field[] fields = observable.getClass().getDeclaredFields();
            for (Field field : fields) {
                ValueMap valueMap = field.getAnnotation(ValueMap.class);
                NotiAble notiAble = field.getAnnotation(NotiAble.class);
                if (valueMap != null)
                    listValueMap.add(field);
                if (notiAble != null)
                    listNotiable.add(field);
            }

        }
        // One try covers the whole loop, so an exception, such as a field that is not boolean,
        // skips the remaining fields.
        try {
            for (Field field : listValueMap) {
                ValueMap valueMap = field.getAnnotation(ValueMap.class);
                if (valueMap != null) {
                    if (BRId != valueMap.srcBRId()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getBoolean(observable)) {
                        for (Method method : observable.getClass().getDeclaredMethods()) {
                            final String name = method.getName();
                            // A field whose srcBRId equals BRId is read as a boolean. When it is
                            // true, the first declared method named set plus destination, compared
                            // without case, receives the annotation's value text.
                            if (name.startsWith("set") && name.toLowerCase().equals(("set" + valueMap.destination()).toLowerCase())) {
                                method.invoke(observable, valueMap.value());
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (Field field : listNotiable) {
            NotiAble notiAble = field.getAnnotation(NotiAble.class);
            // Only the first @NotiAble field with this id matters; with no pending input the loop
            // stops and true follows.
            if (BRId == notiAble.BRid()) {
                // lastInput is the text last passed to stringToDouble, stringToInt or stringToLong.
                // Clearing it keeps a later id from reusing it.
                String newValue = lastInput;
                if (newValue != null) {
                    lastInput = null;
                    // After stringToDouble("3.") then bindValue with that field's id, the result
                    // is false; a second bindValue returns true.
                    return isNotity(newValue);
                }
                break;
            }
        }
        // Input recorded before a call with an unrelated id is discarded too.
        lastInput = null;
        return true;
    }

}
