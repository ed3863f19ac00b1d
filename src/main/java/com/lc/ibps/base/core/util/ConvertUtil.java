package com.lc.ibps.base.core.util;

import java.util.List;
import java.util.Map;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.lang.Nullable;
import org.springframework.util.ClassUtils;

/**
 * 数据类型转换
 */
public class ConvertUtil {
	private static final ConfigurableConversionService conversionService = new DefaultConversionService();

	/**
	 * convert value to the required type targetType.
	 * @param value might be a string object.
	 * @param targetType
	 * @return an object of the specified {@code targetType}
	 */
	@Nullable
	public static <T> T convertValueIfNecessary(Object value, @Nullable Class<T> targetType) {
		// Without a target type the value is returned as is, by an unchecked cast and with no
		// conversion.
		if (targetType == null) {
			if(value == null) return null;
			else return (T) value;
		}
		ConversionService service = conversionService;
		// Avoid initialization of shared DefaultConversionService if
		// no standard type conversion is needed in the first place...
		if (service == null) {
			if (ClassUtils.isAssignableValue(targetType, value)) {
				return (T) value;
			}
			service = DefaultConversionService.getSharedInstance();
		}
		// Values this service cannot convert throw a Spring conversion exception rather than
		// returning null.
		return service.convert(value, targetType);
	}

	@Nullable
	public static <T> T convertValueIfNecessary(Object value, @Nullable Class<T> targetType, T defaultValue){
		// The default replaces only a null result. A failed conversion still throws.
		T convertedValue = convertValueIfNecessary(value, targetType);
		if(convertedValue == null){
			return defaultValue;
		}
		return convertedValue;
	}

	/**
	 * 转换Float类型
	 */
	public static Float convertToFloat(Object value) {
		// Long, String, BigDecimal and other types give null. Integer and Double go through their
		// text form, so Double 0.1 becomes "0.1" and then 0.1f.
		if(value instanceof Float) {
			return (Float) value;
		}
		else if(value instanceof Integer) {
			return new Float(((Integer)value).toString());
		}
		else if(value instanceof Double) {
			return new Float(((Double)value).toString());
		} else {
			return null;
		}
	}

	/**
	 * 将数据转化为Map对象
	 *
	 * @param dataMap 非标准Map对象，application/json格式
	 * @return 标准Map对象
	 */

	public static Map<String, Object> convertToMap(Object dataMap) {
		// Empty input gives null, not an empty map.
		if(BeanUtils.isEmpty(dataMap)) return null;

		Map<String, Object> dataMapObject = null;
		// The cast is unchecked, so keys are not checked to be strings. A string that is not a
		// JSON object, or any other type, leaves the result null.
		if(ClassUtils.isAssignableValue(Map.class, dataMap)){//可以直接强制类型转换
			dataMapObject = (Map<String, Object>) dataMap;
		} else if(ClassUtils.isAssignableValue(String.class, dataMap)){//根据JSON转换成MAP
			if(JacksonUtil.isJsonObject(dataMap.toString())) {
				dataMapObject = JacksonUtil.toMap(dataMap.toString());
			} 
		}
		return dataMapObject;
	}


	/**
	 * 将数据转化为List<Map>
	 *
	 * @param dataList LIST实体
	 * @return 记录数组
	 */
	public static List<Map> convertToMapList(Object dataList) {
		if(BeanUtils.isEmpty(dataList)) return null;

		List<Map> dataMapList = null;

		// Same rules as convertToMap: the list cast is unchecked, and text that is not a JSON
		// array or any other type gives null.
		if(ClassUtils.isAssignableValue(List.class, dataList)){
			dataMapList = (List<Map>) dataList;
		}else if(ClassUtils.isAssignableValue(String.class, dataList)){
			if(JacksonUtil.isJsonArray(dataList.toString())){
				dataMapList = JacksonUtil.getDTOList(dataList.toString());
			}
		}
		return dataMapList;
	}

}
