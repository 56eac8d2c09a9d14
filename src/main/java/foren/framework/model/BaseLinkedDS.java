/*
 * Ordered map (insertion order, or access order when built with accessOrder) with typed setters
 * and getters for text, booleans, each numeric primitive and BigDecimal. Each typed getter reads
 * the raw value and converts it from an accepted boxed type or from its text. It throws
 * BaseRuntimeException when the type is not accepted or the text does not parse. The isDefaultInit
 * flag decides what a missing key or null value gives: when false, get and getString return null
 * and the primitive getters throw; when true, they give an empty string, false or zero.
 * getBigDecimal ignores the flag and gives zero in both cases.
 */
package foren.framework.model;

import foren.framework.exception.BaseRuntimeException;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class BaseLinkedDS extends LinkedHashMap {
    /**
     * Used in the exception messages of the typed getters and getKeyWithIndex; stays null unless
     * the name constructor or setName supplies one.
     */
    protected String name = null; 
    
    /**
     * key 값이 없을때 null을 return 해 줄 것인지 여부를 결정.<br>
     * 디폴트는 false = null<br>
     * true = default 값<br> 
     */
    protected boolean isDefaultInit = false;

private static final long serialVersionUID = 1553116447434782872L;

    public BaseLinkedDS() {}
    public BaseLinkedDS(String name) {
        this.name = name;
    }
    
    public BaseLinkedDS(int initialCapacity) {
        super(initialCapacity);
    } 
    public BaseLinkedDS(int initialCapacity, float loadFactor){
        super(initialCapacity, loadFactor);
    }

    /**
     * With accessOrder true, every read through get or a typed getter moves that entry to the end,
     * so key order and getKeyWithIndex results shift as values are read.
     */
    public BaseLinkedDS(int initialCapacity, float loadFactor, boolean accessOrder){
        super(initialCapacity, loadFactor, accessOrder);
    }
    
    protected void setName(String name) { 
        this.name = name;
    }

    protected String getName() {
        return this.name;
    }
    
    /**
     * Protected, so only subclasses or classes in this package can switch it. The flag changes
     * get, getString, toString and every primitive getter together.
     */
    protected void setIsDefaultInit(boolean isDefaultInit) {
        this.isDefaultInit = isDefaultInit;
    }

    protected boolean getIsDefaultInit() {
        return this.isDefaultInit;
    }
    
    /**
     * Copies the entries of m in its iteration order; name stays null and isDefaultInit stays
     * false.
     */
    public BaseLinkedDS(Map m) {
        super(m);
    }
    
    public void set(Object key, Object value) {
        super.put(key, value);
    }
    
    /**
     * A stored null and a missing key are treated alike, and with isDefaultInit true both come
     * back as an empty string instead of null.
     */
    public Object get(Object key) {
        Object returnVal = super.get(key);
        if (returnVal == null) {
            if (isDefaultInit) {
                return "";
            } else {
                return null;                
            }
            
        }
        return returnVal;
    }
    
    public void setString(Object key, String value) {
        super.put(key, value);
    }
    
    /**
     * Any non-null value is turned into text with toString, so a BigDecimal 1.50 gives "1.50" and
     * a Boolean gives "true" or "false".
     */
    public String getString(Object key) {
        Object returnVal = super.get(key);

        if (returnVal == null) {
            if (isDefaultInit) {
                return "";
            } else {
                return null;                
            }
        } else {
            return returnVal.toString();
        }
    }
    
    public void setBoolean(Object key, boolean value) {
        super.put(key, new Boolean(value));
    }

    public boolean getBoolean(Object key) {
        Object result = super.get(key);
        if (result == null) {
            if (isDefaultInit) {
                return false;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        if (result.getClass().isInstance(new Boolean(true))) {
            return ((Boolean)result).booleanValue();
        } else if (result.getClass().isInstance(new String())) {            
            // Text converts to true only when it equals "true" ignoring case; "Y", "1" or "yes"
            // give false rather than an error.
            try {
                return new Boolean(result.toString()).booleanValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(boolean) does not match : It's type is not boolean.");
            }
        } else {
            throw new BaseRuntimeException("val Type(boolean) does not match : It's type is not boolean.");
        }
    }
    
    public void setShort(Object key, short value) {
        super.put(key, new Short(value));
    }

    public short getShort(Object key) {
        Object result = super.get(key);
        if (result == null) {
            if (isDefaultInit) {
                return 0;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        // Only a Short or numeric text is accepted, so a stored Integer 5 is rejected. Text
        // outside -32768 to 32767, such as "40000", fails to parse and is reported as a type
        // mismatch.
        Class clazz = result.getClass();
        if (clazz == Short.class)
            return ((Short)result).shortValue();
        else if(clazz==String.class) {
            try {
                return new Short(result.toString()).shortValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(short) does not match : It's type is not short.");        
            }
        } 
        else 
            throw new BaseRuntimeException("val Type(short) does not match : It's type is not short.");        
    }
    
    /**
     * Each typed setter stores the wrapper type that its getter checks first. So setInt followed
     * by getLong works, but setInt followed by getFloat throws, because getFloat accepts only
     * Float, String or BigDecimal.
     */
    public void setInt(Object key, int value) {
        super.put(key, new Integer(value));
    }

    public int getInt(Object key) {
        Object result = super.get(key);

        if (result == null) {
            if (isDefaultInit) {
                return 0;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        // Short and Long are narrowed with intValue, so a Long 4294967297 returns 1 without error.
        // A BigDecimal goes through its text, so 1.5 or 1E+3 fail to parse and throw.
        Class clazz = result.getClass();
        if (clazz == Integer.class)
            return ((Integer)result).intValue();
        else if (clazz == Short.class)
            return ((Short)result).intValue();  
        else if (clazz == Long.class)
            return ((Long)result).intValue();
        else if(clazz==String.class || clazz==BigDecimal.class) {
            try {
                return new Integer(result.toString()).intValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(int) does not match : It's type is not int.");        
            }
        } 
        else 
            throw new BaseRuntimeException("val Type(int) does not match : It's type is not int.");  
    }

    public void setLong(Object key, long value) {
        super.put(key, new Long(value));
    }
    
    public long getLong(Object key) {
        Object result = super.get(key);

        if (result == null) {
            if (isDefaultInit) {
                return 0L;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        // Integer and Short widen exactly. A BigDecimal such as 10.0 fails, because its text keeps
        // the decimal point and Long cannot parse it.
        Class clazz = result.getClass();
        if (clazz == Long.class)
            return ((Long)result).longValue();
        else if (clazz == Integer.class)
            return ((Integer)result).intValue();
        else if (clazz == Short.class)
            return ((Short)result).intValue();        
        else if(clazz==String.class || clazz==BigDecimal.class) {
            try {
                return new Long(result.toString()).longValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(long) does not match : It's type is not long.");        
            }
        } 
        else 
            throw new BaseRuntimeException("val Type(long) does not match : It's type is not long.");  
    }
    
    public void setFloat(Object key, float value) {
        super.put(key, new Float(value));
    }

    public float getFloat(Object key) {
        Object result = super.get(key);

        if (result == null) {
            if (isDefaultInit) {
                return 0.0f;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        // Only a Float is taken directly, so a stored Double or Integer throws. A String or
        // BigDecimal is parsed from its text, so "2.5" gives 2.5f.
        Class clazz = result.getClass();
        if (clazz == Float.class)
            return ((Float)result).floatValue();
        else if(clazz==String.class || clazz==BigDecimal.class) {
            try {
                return new Float(result.toString()).floatValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(float) does not match : It's type is not float.");        
            }
        } 
        else 
            throw new BaseRuntimeException("val Type(float) does not match : It's type is not float.");  
    }

    public void setDouble(Object key, double value) {
        super.put(key, new Double(value));
    }

    public double getDouble(Object key) {
        Object result = super.get(key);

        if (result == null) {
            if (isDefaultInit) {
                return 0.0;
            }
            throw new BaseRuntimeException("Key(" + key + ") does not exist in " + name + " BaseLinkedDS or Key(" + key + ")'s val is null");
        }
        // A Float is widened and shows its binary error: a stored 0.1f returns about
        // 0.10000000149. Integer and Long values throw.
        Class clazz = result.getClass();
        if (clazz == Double.class)
            return ((Double)result).doubleValue();
        else if (clazz == Float.class)
            return ((Float)result).floatValue();
        else if(clazz==String.class || clazz==BigDecimal.class) {
            try {
                return new Double(result.toString()).doubleValue();
            } catch (Exception e) {
                throw new BaseRuntimeException("val Type(double) does not match : It's type is not double.");        
            }
        } 
        else 
            throw new BaseRuntimeException("val Type(double) does not match : It's type is not double.");  
    }
    
    public void setBigDecimal(Object key, BigDecimal bigDecimal) {
        super.put(key, bigDecimal);  
    }
    
    
    /**
     * A missing key or null value gives zero. Values are cast, never converted.
     */
    public BigDecimal getBigDecimal(Object key){
        Object result = super.get(key);
        if(result==null) return new BigDecimal(0);
        // A value of any other type, such as the String "10", throws ClassCastException rather
        // than BaseRuntimeException.
        return (BigDecimal)result;
    } 

    public String toString() {
        // The loop runs size() times and takes one entry per pass, so it visits every entry once
        // in map order.
        int lastKeyValueIndex = super.size() -1;
        StringBuffer resultToStrBuff = new StringBuffer();
        // Entries are walked directly: a get would reorder an access-ordered map under the iterator.
        Iterator entryIter = super.entrySet().iterator();
        
        resultToStrBuff.append("\t--------------------[" + this.getClass().getSimpleName() + " R E S U L T]---------------------");
        resultToStrBuff.append("\n\t\t   key\t\t|\t  val");
        resultToStrBuff.append("\n\t-------------------------------------------------");
        
        // Values print as getString gives them, so nulls show as empty when isDefaultInit is true.
        for (int i = 0; i <= lastKeyValueIndex; i++) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            Object key = entry.getKey();
            String val = entry.getValue() != null ? entry.getValue().toString() : (isDefaultInit ? "" : null);
            // A null key adds nothing, so that entry is left out of the printout.
            if (key == null)
                resultToStrBuff.append("");
            else {
                String strKey = key.toString();
                
                // Tabs pad the key column by key length: keys under 6 characters get three tabs,
                // under 14 two, under 22 one, and longer keys none. For example, "userName" with 8
                // characters gets two.
                if (strKey.length() < 6)
                    resultToStrBuff.append("\n" + "\t  " + key + "\t\t\t|    " + val);
                else if (strKey.length() < 14)
                    resultToStrBuff.append("\n" + "\t  " + key + "\t\t|    " + val);
                else if (strKey.length() < 22)
                    resultToStrBuff.append("\n" + "\t  " + key + "\t|    " + val);
                else
                    resultToStrBuff.append("\n" + "\t  " + key + "|    " + val);
            }
        }
        resultToStrBuff.append("\n\t-------------------------------------------------");
        return resultToStrBuff.toString();        
    }


    /**
     * keyIndex에 해당하는 Key Object를 return<br>
     * index는 0부터
     * @param keyIndex
     * @return Object
     */
    public Object getKeyWithIndex(int keyIndex) {
        Set keySet = keySet();
        // An index equal to the size is already out of range, since indexes start at 0. A negative
        // index passes this check and returns null, because the loop below never runs.
        if (keyIndex >= keySet.size())
            throw new BaseRuntimeException("[BaseRuntimeException in BaseLinkedDS(" + name + ")] keyIndex(" + keyIndex + ") is greater than key size");
        
        Object key = null;
        
        Iterator keyIter = keySet.iterator();
        // Steps the iterator keyIndex plus one times, so the cost grows with the index; index 0
        // returns the first key in map order.
        for (int i = 0; i <= keyIndex; i++) {
            key = keyIter.next();
        }
        return key;
    }

    /**
     * Unlike get, this counts a key mapped to null as present.
     */
    public boolean containsKey(Object key) {
        return super.containsKey(key);
    }
    
    public boolean containsValue(Object val) {
        return super.containsValue(val);
    }
}
