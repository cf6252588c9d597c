// Small working replacement for the frame harvester library (not served): converts view models
// to and from device frames.
//
// Frame: "68" + LLLL + DATA + CC + "16", where LLLL is the length of DATA in characters (4 hex
// digits), CC the sum of DATA's chars modulo 256 (2 hex digits), both upper case. The frame rule
// builds it; fromFrame takes DATA at the position LLLL gives.
// DATA of a view model: "name=value;" for each of its own non-static, non-transient fields of type
// String, boolean or a number (wrappers included) that is not null, in declaration order.
package com.ake.harvester;

import com.ake.harvester.interf.IFrameRule;
import com.ake.harvester.interf.Inspection;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Harvester {

    private IFrameRule frameRule;

    private Inspection inspection;

    public void setFrameRule(IFrameRule frameRule) {
        this.frameRule = frameRule;
    }

    public void setInspection(Inspection inspection) {
        this.inspection = inspection;
    }

    /** The frame holding the view model's field values, composed by the frame rule. */
    public String toFrame(Object viewModel) {
        StringBuilder dataArea = new StringBuilder();
        try {
            for (Field field : viewModel.getClass().getDeclaredFields()) {
                if (isValueField(field)) {
                    field.setAccessible(true);
                    Object value = field.get(viewModel);
                    if (value != null) {
                        dataArea.append(field.getName()).append('=').append(value).append(';');
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return frameRule.composeAll(dataArea.toString());
    }

    /** A new cls holding the frame's values; null when the inspection rejects the frame or it does not parse. */
    public <V> V fromFrame(String frame, Class<V> cls) {
        if (inspection != null && !inspection.inspectData(frame)) {
            return null;
        }
        try {
            int length = Integer.parseInt(frame.substring(2, 6), 16);
            String dataArea = frame.substring(6, 6 + length);
            V result = cls.newInstance();
            for (String pair : dataArea.split(";")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                Field field;
                try {
                    field = cls.getDeclaredField(pair.substring(0, eq));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (isValueField(field)) {
                    field.setAccessible(true);
                    field.set(result, parse(field.getType(), pair.substring(eq + 1)));
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isValueField(Field field) {
        int mod = field.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
            return false;
        }
        Class<?> type = boxed(field.getType());
        return type == String.class || type == Boolean.class || Number.class.isAssignableFrom(type);
    }

    private static Object parse(Class<?> type, String value) throws Exception {
        if (type == String.class) {
            return value;
        }
        return boxed(type).getMethod("valueOf", String.class).invoke(null, value);
    }

    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }

}
