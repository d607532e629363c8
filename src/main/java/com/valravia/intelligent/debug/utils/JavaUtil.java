/*
 * Static helpers with no shared state: MD5 hex digest, whitespace stripping, a blocking HTTP GET,
 * Chinese-numeral and embedded-digit parsing, random values, comma-joined integer lists and Base64
 * through the com.rt classes. Only decode2Str calls another method, decode. Most signal failure
 * through a fallback return value (input text, null, -1, empty string or partial list) instead of
 * throwing.
 */
package com.valravia.intelligent.debug.utils;

import android.os.Build;

import com.rt.BASE64Decoder;
import com.rt.BASE64Encoder;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JavaUtil {

	/**
	 * 将text加密返回MD5值
	 * @param text
	 * @return
	 */
	public static String makeMD5( String text )
	{
		// Starts as the input, so a failed digest, including on null text, returns text unchanged.
		String s = text;
		try
		{
			MessageDigest messagedigest = java.security.MessageDigest
					.getInstance("MD5");
			messagedigest.update(text.getBytes());
			byte[] bytes = messagedigest.digest();
			StringBuffer stringbuffer = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++)
			{
				int j = bytes[i];
				// Java bytes are signed, so -1 becomes 255; the padding zero keeps each byte two
				// hex digits (10 gives 0a), 32 characters in all.
				if (j < 0)
				{
					j += 256;
				}
				if (j < 16)
				{
					stringbuffer.append("0");
				}
				stringbuffer.append(Integer.toHexString(j));
			}
			s = stringbuffer.toString();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 取手机的SDK版本号
	 *
	 * @return
	 */
	public static int getSDKVersionNumber()
	{
		int sdkVersion;
		try
		{
			sdkVersion = Integer.valueOf( Build.VERSION.SDK_INT );
		} catch (NumberFormatException e)
		{
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * 去除String中的空格换行回车制表
	 *
	 * @param str
	 * @return
	 */
	public static String replaceBlank( String str )
	{
		String dest = "";
		if (str != null)
		{
			// \s already covers tab, CR and LF; the empty matches of \s* replace nothing, so only
			// whitespace runs go.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 去除String中的换行回车
	 *
	 * @param str
	 * @return
	 */
	public static String replaceBlank1( String str )
	{
		String dest = "";
		if (str != null)
		{
			Pattern p = Pattern.compile("\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 执行Get请求，同步方式
	 * 
	 * @param url
	 *            请求的url
	 * @return 返回结果，string类型
	 */
	public static String getRequest( String url ) throws Exception
	{
		// A new client each call, shut down in finally even after a return.
		HttpClient client = new DefaultHttpClient();

		try
		{
			HttpGet httpget = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				return strResult;
			} else
			{
				// A non-200 status returns the url itself, while any exception returns an empty
				// string.
				return url;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		} finally
		{
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * 将汉字的数字转化为int
	 * 
	 * @return
	 */
	public static int getIntByString( String cNumber )
	{
		// Characters missing from numMap are skipped, so 第三 yields 3; input with no mapped
		// character returns -1.
		if (null == cNumber || cNumber.equals(""))
		{
			return -1;
		}

		int result = 0;
		List<Integer> numList = new ArrayList<Integer>();
		List<Integer> unitList = new ArrayList<Integer>();

		Map<Character, String> numMap = new HashMap<Character, String>();
		numMap.put('零', "0");
		numMap.put('一', "1");
		numMap.put('二', "2");
		numMap.put('两', "2");
		numMap.put('三', "3");
		numMap.put('四', "4");
		numMap.put('五', "5");
		numMap.put('六', "6");
		numMap.put('七', "7");
		numMap.put('八', "8");
		numMap.put('九', "9");
		numMap.put('十', "10");
		numMap.put('百', "100");
		numMap.put('千', "1000");
		numMap.put('万', "10000");
		numMap.put('亿', "100000000");
		String number;

		char[] chars = cNumber.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			number = numMap.get(chars[i]);
			if (null == number || number.equals(""))
			{
				continue;
			} else
			{
				// A digit becomes its own entry with unit 0; a unit character multiplies each
				// earlier entry of smaller unit and raises that unit.
				int n = Integer.parseInt(number);
				if (n < 10)
				{
					numList.add(n);
					unitList.add(0);
				} else
				{

					// A leading 十, as in 十五, has no digit to scale, so it stands as 10: 10 + 5 =
					// 15.
					if (n == 10 && unitList.size() == 0)
					{
						numList.add(10);
						unitList.add(10);
					} else
					{
						// Trace of 三百二十五: 3 becomes 300 with unit 100; at 十, 2 becomes 20 while
						// 300 stays since 100 is not below 10; then 300 + 20 + 5 = 325.
						for (int j = 0; j < unitList.size(); j++)
						{
							int unit = unitList.get(j);
							if (unit < n)
							{
								// 单位比当前单位小的，乘以当前单位
								int tempNum = numList.get(j);
								tempNum = tempNum * n;
								numList.set(j, tempNum);
								unitList.set(j, n);
							}
						}
					}
				}
			}
		}

		if (null == numList || numList.size() == 0)
		{
			return -1;
		}

		for (int i = 0; i < numList.size(); i++)
		{
			result += numList.get(i);
		}

		return result;
	}

	public static int getNumberByString( String cNumber )
	{
		int result = -1;
		// Non-digits are removed and the rest joined, so a1b2 gives 12; null, no digits or a value
		// beyond int range return -1.
		Pattern p = Pattern.compile("[^0-9]");
		try
		{
			Matcher m = p.matcher(cNumber);
			String line = m.replaceAll("").trim();
			result = Integer.parseInt(line);
		} catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * 生成一个1~count之间的随机整数
	 * @param count
	 * @return number
	 */
	public static int randomNum(int count)
	{
		// Math.random() is in [0, 1), so for count 5 the cast gives 0 to 4, plus 1 gives 1 to 5.
		int number = (int) ((Math.random() * (count)) + 1);
		return number;
	}


	/**
	 * 生成一个1~listsize+1之间的随机整数
	 * @param listsize
	 * @return a random value from 1 to listsize+1
	 */
	public static Long randomLong(int listsize) {

		// Rounding [1, listsize + 1) gives 1 to listsize + 1; for listsize 3, the end values 1 and
		// 4 get half-width ranges.
		return Math.round(Math.random() * listsize + 1);
	}

	/**
	 * 生成指定长度的由数字和大写字母组成的随机字符串
	 * @param length
	 * @return String
	 */
	public static final String randomString(int length) {
		String str = null;

		int i = 0;
		Random randGen = null;
		char[] numbersAndLetters = null;
		// Lengths below 1 return null; otherwise i is 0, so the generator and 36-character
		// alphabet are always set up.
		if (length < 1) {
			return str;
		}
		if (i == 0) {
			randGen = new Random();
			numbersAndLetters = ("0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ")
					.toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i1 = 0; i1 < randBuffer.length; i1++) {
			randBuffer[i1] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}

		str = new String(randBuffer);
		return str;
	}

	/**
	 * list转换成string
	 * @param List<Integer> list
	 * @return String
	 */
	public static final String list2String(List<Integer> list)
	{
		//转换字符串
		String result = "";
		if(list!=null){
			for(int i=0; i<list.size(); i++)
			{
				// Each value is followed by a comma, so [1, 2] gives 1,2, and null gives an empty
				// string.
				result += String.valueOf(list.get(i))+",";
			}
		}
		return result;
	}

	/**
	 * string转换成list
	 * @param String s
	 * @return List<Integer>
	 */
	public static final List<Integer> string2List(String s)
	{	 
		//转换字符串
		List<Integer> list= new ArrayList<Integer>();
		try
		{
		// split drops trailing empty strings, so 1,2, reads back as [1, 2]; the first unparsable
		// part stops parsing, keeping earlier values, and null or empty input gives an empty list.
		String [] arr = s.split(",");
		for (int i=0;i<arr.length;i++)
		{
			list.add(Integer.parseInt(arr[i]));
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	

	public static String encode( byte[] bstr )
	{
		return new BASE64Encoder().encode(bstr);
	}

	public static byte[] decode( String str )
	{
		// Stays null when decoding throws IOException, and decode2Str passes that null on.
		byte[] bt = null;
		try
		{
			BASE64Decoder decoder = new BASE64Decoder();
			bt = decoder.decodeBuffer(str);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return bt;
	}

	public static String decode2Str( String str )
	{
		byte[] bt = decode(str);
		// Bytes become text in the platform default charset.
		String result = bt == null ? null : new String(bt);
		return result;
	}
}
