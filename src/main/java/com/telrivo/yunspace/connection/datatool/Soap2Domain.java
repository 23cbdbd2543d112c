/*
 * Fills a domain object from a SOAP response by reflection. Soap2Object turns the SoapObject into
 * a key-value map, reflection invokes each matching setter on the target, and getparameter
 * converts each raw map value to that setter's parameter type. Values for Biblios, Loan or Holding
 * parameters are themselves SoapObjects, so they are filled by a recursive call to Soap2Object and
 * nested structures are built depth first. The only shared state is the date formatter, which is
 * locked for each parse.
 */
package com.telrivo.yunspace.connection.datatool;

import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.Loan;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * <p>
 * Title:Soap数据装配为Domain
 * </p>
 */
public class Soap2Domain {

	/**
	 * The pattern expects year-month-day, a literal T, then hours, minutes and seconds, with no
	 * zone. Text that lacks these parts makes parse throw ParseException.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

	/**
	 * <p>
	 * Title: Soap2Object
	 * </p>
	 * <p>
	 * Description: 给一个Object数据装配领域对象
	 * </p>
	 * 
	 * @param soapobjcet
	 *            传入的SoapObject
	 * @param obj
	 *            装配的领域对象
	 */
	@SuppressWarnings("unchecked")
	public static void Soap2Object(SoapObject soapobjcet, Object obj)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, ParseException {
		Map<String, Object> map = DataChange.Soap2MapObject(soapobjcet);
		// A null map leaves obj untouched. Otherwise the object's runtime class decides which
		// setters are called.
		if (map != null) {
			Class<?> clazz = obj.getClass();
			reflection(clazz, obj, map);
		}
	}

	private static void reflection(Class<?> clazz, Object objcet,
			Map<?, ?> datamap) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, ParseException {
		// getDeclaredMethods returns only methods declared on this class, so setters inherited
		// from a superclass are not invoked, and the order of the calls is unspecified.
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			// This matches any name that contains set, not only names that start with it. Every
			// such method is called whether or not its key is in the map, so a missing key resets
			// the field to the fallback chosen in getparameter.
			if (methodName.indexOf("set") != -1) {
				Class[] parameterType = method.getParameterTypes();
				Object[] args = new Object[parameterType.length];
				// 获取传入的数据
				for (int i = 0; i < parameterType.length; i++) {
					// The key is the method name after its first three characters, lower-cased, so
					// setBookTitle looks up booktitle. Every parameter of a method with several
					// arguments receives the same map value.
					args[i] = getparameter(datamap.get(methodName.substring(3)
							.toLowerCase()), parameterType[i].getName());
				}
				// An exception thrown by a setter arrives as InvocationTargetException and stops
				// the loop, and the setters already called keep their effect.
				method.invoke(objcet, args);
			}
		}
	}

	/**
	 * <p>
	 * Title:getparameter
	 * </p>
	 * <p>
	 * Description:重新配置数据默认值解决空指针
	 * </p>
	 */
	private static Object getparameter(Object objcet, String className)
			throws ParseException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		Object o = null;
		// todefaule is true when a value is present; false selects each type's fallback.
		Boolean todefaule = true;
		if (objcet == null) {
			todefaule = false;
		}
		// The numeric branches parse the value's toString. A map value of 42 for an int setter
		// gives Integer 42, a missing value gives 0, and non-numeric text throws
		// NumberFormatException.
		if ("java.lang.Long".equals(className) || "long".equals(className)) {
			o = todefaule ? Long.valueOf(objcet.toString()) : Long.valueOf(0);
		} else if ("java.lang.Float".equals(className)
				|| "float".equals(className)) {
			o = todefaule ? Float.valueOf(objcet.toString()) : Float
					.valueOf(0);
		} else if ("java.lang.String".equals(className)
				|| "string".equals(className)) {
			// String, Date and the nested domain types stay null when the value is missing, as
			// does any type that matches no branch.
			if (todefaule) {
				o = objcet.toString();
			}
		} else if ("java.lang.Double".equals(className)
				|| "double".equals(className)) {
			o = todefaule ? Double.valueOf(objcet.toString()) : Double
					.valueOf(0);
		} else if ("java.lang.Integer".equals(className)
				|| "int".equals(className)) {
			o = todefaule ? Integer.valueOf(objcet.toString()) : Integer
					.valueOf(0);
		} else if ("java.util.Date".equals(className)) {
			if (todefaule) {
				// one formatter for every request thread: parse one at a time
				synchronized (sdf) {
					o = sdf.parse(objcet.toString());
				}
			}
		} else if ("java.lang.Boolean".equals(className)
				|| "boolean".equals(className)) {
			o = todefaule ? Boolean.valueOf(objcet.toString()) : Boolean.valueOf(false);
		} else if (Biblios.class.getName().equals(className)) {
			// Here the raw value must be a SoapObject, or the cast throws ClassCastException. The
			// new instance is filled recursively before it is returned.
			if (todefaule) {
				Biblios biblios = new Biblios();
				Soap2Object((SoapObject)objcet,biblios);
				o = biblios;
			}
		} else if (Loan.class.getName().equals(className)) {
			if (todefaule) {
				Loan loan = new Loan();
				Soap2Object((SoapObject)objcet,loan);
				o = loan;
			}
		} else if (Holding.class.getName().equals(className)) {
			if (todefaule) {
				Holding holding = new Holding();
				Soap2Object((SoapObject)objcet,holding);
				o = holding;
			}
		}
		return o;
	}
}
