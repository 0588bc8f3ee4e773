/* Stand-in for the host platform's query filter, written for this project from its callers. */
package kd.bos.orm.query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition "property cp value", joined left to right with the filters that and/or nest into
 * it. A numeric property such as the 1 of "1 = 1" is a constant.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("and", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("or", filter));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * The nested filters; with includeChildren also those nested in them, each after its parent.
     */
    public List<QFilterNest> getNests(boolean includeChildren) {
        List<QFilterNest> all = new ArrayList<>();
        for (QFilterNest nest : nests) {
            all.add(nest);
            if (includeChildren) {
                all.addAll(nest.getFilter().getNests(true));
            }
        }
        return all;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public String toSerializedString() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static QFilter fromSerializedString(String text) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return (QFilter) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether a row passes this filter with its nests. */
    public boolean test(DynamicObject row) {
        boolean result = testOwn(row);
        for (QFilterNest nest : nests) {
            boolean nested = nest.getFilter().test(row);
            result = "or".equals(nest.getOp()) ? result || nested : result && nested;
        }
        return result;
    }

    private boolean testOwn(DynamicObject row) {
        Object actual = isNumber(property) ? new BigDecimal(property) : row.get(property);
        if (actual instanceof Collection) {
            for (Object one : (Collection<?>) actual) {
                if (matches(one)) {
                    return true;
                }
            }
            return false;
        }
        return matches(actual);
    }

    private boolean matches(Object actual) {
        String op = cp.trim().toLowerCase();
        switch (op) {
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            case "in":
                return contains(value, actual);
            case "not in":
                return !contains(value, actual);
            case "like":
                return actual != null && likePattern(String.valueOf(value)).matcher(String.valueOf(actual)).matches();
            default:
                break;
        }
        if (actual == null || value == null) {
            return ("!=".equals(op) || "<>".equals(op)) && actual != value;
        }
        int compared = compare(actual, value);
        switch (op) {
            case "=":
                return compared == 0;
            case "!=":
            case "<>":
                return compared != 0;
            case ">":
                return compared > 0;
            case ">=":
                return compared >= 0;
            case "<":
                return compared < 0;
            case "<=":
                return compared <= 0;
            default:
                throw new IllegalArgumentException("unknown compare operator " + cp);
        }
    }

    private static boolean contains(Object values, Object actual) {
        Collection<?> all = values instanceof Collection ? (Collection<?>) values
                : values instanceof Object[] ? Arrays.asList((Object[]) values) : Arrays.asList(values);
        for (Object one : all) {
            if (actual != null && one != null && compare(actual, one) == 0) {
                return true;
            }
        }
        return false;
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        // Only % works as a wildcard in this stub. An underscore is quoted like any other
        // character, so it matches only itself, whereas SQL LIKE takes it as any one character.
        for (String part : like.split("%", -1)) {
            if (regex.length() > 0 || like.startsWith("%")) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static int compare(Object left, Object right) {
        Object a = plain(left);
        Object b = plain(right);
        if (a instanceof BigDecimal && isNumber(b.toString())) {
            return ((BigDecimal) a).compareTo(new BigDecimal(b.toString()));
        }
        if (b instanceof BigDecimal && isNumber(a.toString())) {
            return new BigDecimal(a.toString()).compareTo((BigDecimal) b);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }

    private static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /** One nested filter and how it joins: and, or. */
    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
