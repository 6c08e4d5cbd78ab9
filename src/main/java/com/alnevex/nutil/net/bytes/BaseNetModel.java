/*
 * Turns the public fields of a subclass that carry NetField into a flat byte layout and back by
 * reflection. getFieldSort collects those fields once per instance and orders them by sequence,
 * and both fromBytes and toBytes walk that order while advancing one offset through the buffer.
 * Each field's dataType chooses the encoding: fixed-width numbers, GBK text, hex text, raw bytes,
 * one-byte-per-char text, nested models, or lists of nested models. Most types take either a fixed
 * dataLegth or, when isByteDataLegth is set, a length prefix of byteDataLegth bytes. fromBytes
 * records how many bytes it consumed in mDataLength, which lets a list of variable-size elements
 * step from one element to the next.
 */
package com.alnevex.nutil.net.bytes;

import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.net.GciNetWorkTool;
import com.alnevex.nutil.net.bytes.annotation.NetField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网络对象基类
 */
public class BaseNetModel
{
    /**
     * 数字
     */
    public final static int NET_TYPE_NUMBER = 1;
    /**
     * 字符串
     */
    public final static int NET_TYPE_STRING = 2;
    /**
     * 默认bcd
     */
    public final static int NET_TYPE_BCD = 3;
    /**
     * 对象
     */
    public final static int NET_TYPE_OBJ = 4;
    /**
     * 字节数组
     */
    public final static int NET_TYPE_BYTE = 6;
    /**
     * 对象数组，需要转换成List
     */
    public final static int NET_TYPE_OBJ_LIST = 7;
    /**
     * Text stored one byte per char: encoding casts each char to a byte and decoding casts each
     * byte back to a char, with no charset involved.
     */
    public final static int NET_TYPE_ASCII = 5;
    /**
     * 尾部CRC验证
     */
    public final static int NET_TYPE_CRC = 8;

    public static String encode = "";

    /**
     * Sorted tagged fields, built on first use by getFieldSort and reused by every later encode or
     * decode of this instance.
     */
    private FildNetModel[] mFildNetModels = null;
    /**
     * 记录数据长度
     */
    private int mDataLength = 0;

    /**
     * 从字节数组中解析对象
     *
     * @param bytes 需要解析的字节数组
     */
    public void fromBytes(byte[] bytes)
    {
        // Every failure is caught below and only logged, so the caller gets a partly filled object
        // and no exception; fields decoded before the failure keep their new values and
        // mDataLength keeps its old one.
        try
        {
            int offsetLen = 0;// 位移距离

            FildNetModel[] fields = getFieldSort();
            for (FildNetModel model : fields)
            {
                // Once the offset reaches the end of the input, the remaining fields keep their
                // current values, so a shorter buffer simply fills fewer fields.
                if (bytes.length > offsetLen)// 当前对象需要转换不长度大于数据长度，自动跳出
                {
                    switch (model.annotation.dataType())
                    {
                        case NET_TYPE_NUMBER:// 如果字段对象类型为数字型
                        {
                            if (model.annotation.isByteDataLegth())
                            // 如果字节数组长度可变.则抛出异常
                            {
                                throw new Exception("数值类型的数据只能是固定长度");
                            }

                            /* 获取字节数组中的数据并转换未long类型 */
                            int len = model.annotation.dataLegth();
                            // Fixed width only: dataLegth 2 at offset 3 reads bytes 3 and 4 and
                            // moves the offset to 5; the long result is then cast to byte, int or
                            // short to match the field, keeping only the low bits.
                            byte[] data = new byte[len];

                            System.arraycopy(bytes, offsetLen, data, 0, len);

                            offsetLen += len;// 进行动态偏移
                            long rInt = GciNetWorkTool.readInt(data, 0, len);// 转换为long类型

                            if (model.field.getType().equals(byte.class))
                            {
                                model.field.set(this, (byte) rInt);
                            }
                            else if (model.field.getType().equals(int.class))
                            {
                                model.field.set(this, (int) rInt);
                            }
                            else if (model.field.getType().equals(short.class))
                            {
                                model.field.set(this, (short) rInt);
                            }
                            else
                            {
                                model.field.set(this, rInt);
                            }
                        }
                        break;
                        case NET_TYPE_STRING:// 如果字段对象为字符型
                        {
                            byte[] data;
                            if (model.annotation.isByteDataLegth())
                            // 如果字节数组可变长度
                            {
                                // The prefix is the byteDataLegth bytes at the offset; its value
                                // gives the text length, checked against what follows it. Example:
                                // a 1-byte prefix holding 4 with 10 bytes after it takes the next
                                // 4 bytes and leaves the offset 5 further on.
                                int rInt = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                        offsetLen + model.annotation.byteDataLegth());
                                offsetLen += model.annotation.byteDataLegth();
                                data = new byte[checkLength(rInt, bytes.length - offsetLen)];// 重新填充字节数组
                            }
                            else
                            if (model.annotation.dataLegth() != -1)// 否则使用固定长度
                            {
                                data = new byte[model.annotation.dataLegth()];
                            }
                            else
                            {
                                // A dataLegth of -1 means the text runs to the end of the input.
                                data = new byte[bytes.length - offsetLen];
                            }

                            System.arraycopy(bytes, offsetLen, data, 0, data.length);// 拷贝字节数组值

                            offsetLen += data.length;
                            // Decoded as GBK, the same charset toBytes uses to encode.
                            String rStr = new String(data, "GBK");
                            model.field.set(this, rStr);
                        }
                        break;
                        case NET_TYPE_BCD:// 如果字段对象为BCD(默认HEX)
                        {
                            int len = 0;
                            if (model.annotation.isByteDataLegth())
                            // 如果字节数组可变长度的长度
                            {
                                len = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                        offsetLen + model.annotation.byteDataLegth());
                                offsetLen += model.annotation.byteDataLegth();
                            }
                            else
                            {// 否则使用固定长度
                                len = model.annotation.dataLegth();
                            }

                            // checkLength keeps len within the remaining bytes, so a bad prefix or
                            // fixed length fails with a clear message instead of inside arraycopy.
                            byte[] data = new byte[checkLength(len, bytes.length - offsetLen)];
                            System.arraycopy(bytes, offsetLen, data, 0, len);

                            String hexStr = GciNetWorkTool.toHexString(data);// 转换成HEX字符串
                            model.field.set(this, hexStr);

                            offsetLen += len;
                        }
                        break;
                        case NET_TYPE_OBJ:// 如果字段对象为对象
                            // objDataRead separates two failures: an error while slicing the bytes
                            // propagates and aborts the whole decode, while an error creating the
                            // nested object after its bytes were taken is logged, and the offset
                            // has already moved past them.
                            boolean objDataRead = false;
                            try
                            {
                                byte[] data = null;
                                if (model.annotation.isByteDataLegth())
                                // 如果字节数组可变长度的长度
                                {
                                    int rInt = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                            offsetLen + model.annotation.byteDataLegth());
                                    offsetLen += model.annotation.byteDataLegth();
                                    data = new byte[checkLength(rInt, bytes.length - offsetLen)];// 填充新的字节数组
                                }
                                else
                                {
                                    // 否则使用固定长度
                                    data = new byte[model.annotation.dataLegth()];
                                }

                                System.arraycopy(bytes, offsetLen, data, 0, data.length);
                                offsetLen += data.length;
                                objDataRead = true;

                                // The field type needs an accessible no-argument constructor and
                                // must extend BaseNetModel; the nested decode sees only its own
                                // slice of the input.
                                Object instance = model.field.getType().newInstance();// 通过反射动态创建一个Object对象
                                if (instance != null)
                                {
                                    ((BaseNetModel) instance).fromBytes(data);
                                    model.field.set(this, instance);
                                }
                            }
                            catch (Exception e)
                            {
                                if (!objDataRead)
                                {
                                    throw e;
                                }
                                L.e("解析对象出错->" + e.getMessage());
                            }

                            break;
                        case NET_TYPE_ASCII:
                        {
                            byte[] data = null;

                            if (model.annotation.isByteDataLegth())// 如果字节数组可变长度
                            {
                                int rInt = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                        offsetLen + model.annotation.byteDataLegth());

                                offsetLen += model.annotation.byteDataLegth();
                                data = new byte[checkLength(rInt, bytes.length - offsetLen)];
                            }
                            else
                            {
                                // Without a prefix a fixed dataLegth is required here; unlike
                                // strings and byte arrays there is no run-to-end case.
                                data = new byte[model.annotation.dataLegth()];
                            }

                            System.arraycopy(bytes, offsetLen, data, 0, data.length);
                            offsetLen += data.length;

                            char[] values = new char[data.length];
                            for (int i = 0; i < values.length; i++)
                            {
                                values[i] = (char) data[i];
                            }

                            String rStr = new String(values);

                            model.field.set(this, rStr);// 设置对应字符串值
                        }
                        break;
                        case NET_TYPE_BYTE:// 如果是字节数组类型
                        {
                            byte[] data;
                            if (model.annotation.isByteDataLegth()) // 如果字节数组可变长度
                            {
                                int rInt = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                        offsetLen + model.annotation.byteDataLegth());
                                offsetLen += model.annotation.byteDataLegth();
                                data = new byte[checkLength(rInt, bytes.length - offsetLen)];

                            }
                            else if (model.annotation.dataLegth() != -1)// 否则使用固定长度
                            {
                                data = new byte[model.annotation.dataLegth()];
                            }
                            else
                            {
                                // A dataLegth of -1 takes every remaining byte, as with strings.
                                data = new byte[bytes.length - offsetLen];
                            }
                            System.arraycopy(bytes, offsetLen, data, 0, data.length);
                            offsetLen += data.length;

                            model.field.set(this, data);
                        }
                        break;
                        case NET_TYPE_OBJ_LIST:// 如果是变长对象数组
                        {
                            // Here the prefix or dataLegth is an element count, not a byte length.
                            // Elements either take objectDataLength bytes each, or are variable:
                            // each is decoded from all that remains and its getDataLength decides
                            // how far to advance.
                            int dataLegth = 0;

                            ArrayList<BaseNetModel> rObj = new ArrayList<BaseNetModel>();
                            // The field must be declared with a concrete element class, such as
                            // List<Item>; a raw List or a wildcard fails these casts.
                            ParameterizedType genericType = (ParameterizedType) model.field.getGenericType();// 获取子类类型
                            Type targetType = genericType.getActualTypeArguments()[0];// 获取突变列表的类型

                            if (model.annotation.isByteDataLegth())// 如果是变长类型
                            {
                                int rInt = (int) GciNetWorkTool.readInt(bytes, offsetLen,
                                        offsetLen + model.annotation.byteDataLegth());
                                dataLegth = rInt;
                                offsetLen += model.annotation.byteDataLegth();
                            }
                            else
                            {
                                dataLegth = model.annotation.dataLegth();
                            }

                            byte[] data = null;
                            if (model.annotation.objectDataLength() != -1)
                            {
                                data = new byte[model.annotation.objectDataLength()];
                            }
                            else
                            {
                                // Sized to the whole input so any remaining tail fits; this one
                                // buffer is reused for every element.
                                data = new byte[bytes.length];
                            }

                            for (int i = 0; i < dataLegth; i++)
                            {
                                // A count that claims more elements than bytes remain stops with
                                // an error, which aborts the whole decode through the outer catch.
                                if (offsetLen >= bytes.length)
                                {
                                    throw new Exception("对象数组长度超出数据范围");
                                }

                                BaseNetModel bn = (BaseNetModel) ((Class<?>) targetType).newInstance();// 根据指定类型创建一个Object对象
                                int dLegth = data.length;
                                if (model.annotation.objectDataLength() != -1)
                                {
                                    System.arraycopy(bytes, offsetLen, data, 0, data.length);
                                    bn.fromBytes(data);
                                    dLegth = data.length;
                                }
                                else
                                {
                                    // Zeroes the part beyond the copied tail so bytes from an
                                    // earlier element do not trail this one. Example: 20 input
                                    // bytes at offset 12 zero data[8..19], then copy input bytes
                                    // 12..19 into data[0..7].
                                    Arrays.fill(data, bytes.length - offsetLen, data.length, (byte) 0);
                                    System.arraycopy(bytes, offsetLen, data, 0, bytes.length - offsetLen);
                                    bn.fromBytes(data);
                                    dLegth = bn.getDataLength();
                                }

                                // A zero length would leave the offset in place and decode the
                                // same bytes again for every remaining element, so it is rejected.
                                if (dLegth <= 0)
                                {
                                    throw new Exception("对象数组元素长度无效");
                                }

                                offsetLen += dLegth;
                                rObj.add(bn);
                            }

                            model.field.set(this, rObj);// 设置字段对应值
                        }
                        break;

                    }
                }
                else
                {
                    break;
                }
            }

            // Recorded only when the whole walk finishes; a parent decoding a list of
            // variable-size elements reads it through getDataLength.
            mDataLength = offsetLen;// 记录数据长度
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Log.e("反序列化", "错误->" + e.getMessage());
        }
    }

    /**
     * 将对象编码成字节数组
     *
     * @return 编码后的字节数组
     */
    public byte[] toBytes() throws Exception
    {
        // Fields are written into a 5048-byte scratch buffer, then trimmed to the used length; an
        // encoding longer than that fails with an exception when a copy runs past the buffer.
        byte[] allData = new byte[5048];
        int offsetLen = 0;// 字节偏移长度
        FildNetModel[] fields = getFieldSort();
        for (FildNetModel model : fields)
        {
            byte[] data = null;
            switch (model.annotation.dataType())
            {
                case NET_TYPE_NUMBER:// 如果是可赋值的数字型类型
                    if (model.annotation.isByteDataLegth())
                    {
                        throw new Exception("数值类型的数据只能是固定长度");
                    }

                    // The value goes through its string form into a long, so any integral field
                    // type works; writeLong then fills the dataLegth bytes starting at the offset.
                    long srcLong = Long.parseLong((model.field.get(this)).toString());

                    GciNetWorkTool.writeLong(allData, srcLong, offsetLen,
                            offsetLen + model.annotation.dataLegth());// 将字节写入对应数组

                    offsetLen += model.annotation.dataLegth();// 偏移长度
                    break;
                case NET_TYPE_STRING:// 如果是字符串类型
                {
                    String value = (String) model.field.get(this);
                    data = value.getBytes("GBK");

                    if (model.annotation.isByteDataLegth())// 如果字节数组可变长度
                    {
                        GciNetWorkTool.writeLong(allData, data.length, offsetLen,
                                offsetLen + model.annotation.byteDataLegth());
                        offsetLen += model.annotation.byteDataLegth();

                        System.arraycopy(data, 0, allData, offsetLen, data.length);

                        offsetLen += data.length;
                    }
                    else
                    {
                        if (model.annotation.dataLegth() != -1)// 否则使用固定长度
                        {
                            int srcPos = 0;
                            int length = 0;
                            int destPos = 0;

                            // Fixed-length text keeps the rightmost dataLegth bytes when too long
                            // and is right-aligned when short, with zero bytes in front from the
                            // fresh buffer. Example: dataLegth 6 with the 4 bytes of "ABCD" writes
                            // them at offset+2; with 8 bytes the first 2 are dropped.
                            if (data.length > model.annotation.dataLegth())
                            {
                                srcPos = data.length - model.annotation.dataLegth();
                                length = model.annotation.dataLegth();
                            }
                            else
                            {
                                destPos = model.annotation.dataLegth() - data.length;
                                srcPos = 0;
                                length = data.length;
                            }

                            System.arraycopy(data, srcPos, allData, offsetLen + destPos, length);

                            // The offset always advances by the full dataLegth, whatever the
                            // text's own length.
                            offsetLen += model.annotation.dataLegth();
                        }
                        else
                        {
                            System.arraycopy(data, 0, allData, offsetLen, data.length);
                            offsetLen += data.length;
                        }
                    }
                }
                break;
                case NET_TYPE_BYTE:// 如果是字节数组类型
                {
                    byte[] value = (byte[]) model.field.get(this);

                    if (model.annotation.isByteDataLegth())
                    // 如果字节数组可变长度
                    {
                        GciNetWorkTool.writeLong(allData, value.length, offsetLen,
                                offsetLen + model.annotation.byteDataLegth());
                        offsetLen += model.annotation.byteDataLegth();

                        System.arraycopy(value, 0, allData, offsetLen, value.length);

                        offsetLen += value.length;
                    }
                    else
                    {
                        if (model.annotation.dataLegth() != -1)
                        // 否则使用固定长度
                        {
                            int srcPos = 0;
                            int length = 0;
                            // Byte arrays also keep the rightmost bytes when too long, but a short
                            // value is left-aligned with zero bytes after it, unlike text.
                            if (value.length > model.annotation.dataLegth())
                            {
                                srcPos = value.length - model.annotation.dataLegth();
                                length = model.annotation.dataLegth();
                            }
                            else
                            {
                                length = value.length;
                                srcPos = 0;
                            }

                            System.arraycopy(value, srcPos, allData, offsetLen, length);

                            offsetLen += model.annotation.dataLegth();
                        }
                        else
                        {
                            System.arraycopy(value, 0, allData, offsetLen, value.length);

                            offsetLen += value.length;
                        }
                    }
                }
                break;
                case NET_TYPE_BCD:// 如果是默认为bcd类型
                {
                    String value = (String) model.field.get(this);
                    // The hex text is turned back into bytes first, so every length rule below
                    // counts bytes, not hex characters.
                    data = GciNetWorkTool.hex2Bytes1(value);// 转换为字节数组

                    if (model.annotation.isByteDataLegth())// 如果字节数组可变长度
                    {
                        GciNetWorkTool.writeLong(allData, data.length, offsetLen,
                                offsetLen + model.annotation.byteDataLegth());
                        offsetLen += model.annotation.byteDataLegth();

                        System.arraycopy(data, 0, allData, offsetLen, data.length);

                        offsetLen += data.length;
                    }
                    else
                    {
                        if (model.annotation.dataLegth() != -1)// 否则使用固定长度
                        {
                            int srcPos = 0;
                            int length = 0;

                            // Same rule as byte arrays: rightmost bytes kept when too long,
                            // left-aligned with trailing zeros when short.
                            if (data.length > model.annotation.dataLegth())
                            {
                                srcPos = data.length - model.annotation.dataLegth();
                                length = model.annotation.dataLegth();
                            }
                            else
                            {
                                length = data.length;
                            }

                            System.arraycopy(data, srcPos, allData, offsetLen, length);

                            offsetLen += model.annotation.dataLegth();
                        }
                        else
                        {
                            System.arraycopy(data, 0, allData, offsetLen, data.length);
                            offsetLen += data.length;
                        }
                    }
                }
                break;
                case NET_TYPE_OBJ:// 如果是对象类型
                {
                    BaseNetModel value = (BaseNetModel) model.field.get(this);// 获取当前对象
                    // The nested model is encoded first; without a prefix its length is whatever
                    // it produces, so a fixed dataLegth is not enforced on this side.
                    data = value.toBytes();

                    if (model.annotation.isByteDataLegth())
                    // 如果使用可变长度，则将数组的长度拷贝到字节数组中，并更新字节偏移长度
                    {
                        GciNetWorkTool.writeLong(allData, data.length, offsetLen,
                                offsetLen + model.annotation.byteDataLegth());

                        offsetLen += model.annotation.byteDataLegth();
                    }

                    System.arraycopy(data, 0, allData, offsetLen, data.length);// 将data的字节数组拷贝到allData

                    offsetLen += data.length;
                }
                break;
                case NET_TYPE_ASCII:// 如果是ASCII类型，字段必须为字符型
                {
                    String m = (String) model.field.get(this);
                    char[] chars = m.toCharArray();// 获取字符串对应的字节

                    data = new byte[chars.length];
                    for (int i = 0; i < chars.length; i++)
                    {
                        data[i] = (byte) chars[i];
                    }

                    // Lengths count chars, since each char became exactly one byte.
                    if (model.annotation.isByteDataLegth())// 如果字节数组可变长度
                    {
                        GciNetWorkTool.writeLong(allData, data.length, offsetLen,
                                offsetLen + model.annotation.byteDataLegth());
                        offsetLen += model.annotation.byteDataLegth();

                        System.arraycopy(data, 0, allData, offsetLen, data.length);

                        offsetLen += data.length;
                    }
                    else
                    {
                        if (model.annotation.dataLegth() != -1)// 否则使用固定长度
                        {
                            int srcPos = 0;
                            int length = 0;

                            // Same rule as byte arrays: rightmost bytes kept when too long,
                            // left-aligned with trailing zeros when short.
                            if (data.length > model.annotation.dataLegth())
                            {
                                srcPos = data.length - model.annotation.dataLegth();
                                length = model.annotation.dataLegth();
                            }
                            else
                            {
                                length = data.length;
                            }

                            System.arraycopy(data, srcPos, allData, offsetLen, length);

                            offsetLen += model.annotation.dataLegth();
                        }
                        else
                        {
                            System.arraycopy(data, 0, allData, offsetLen, data.length);
                            offsetLen += data.length;
                        }
                    }
                }
                break;
                case NET_TYPE_OBJ_LIST:// 如果是对象数组类型
                {
                    List<?> value = (List<?>) model.field.get(this);
                    // The prefix holds the element count, which fromBytes reads back as the number
                    // of elements; without a prefix no count is written and the decoder relies on
                    // dataLegth.
                    if (model.annotation.isByteDataLegth())
                    {
                        GciNetWorkTool.writeLong(allData, value.size(), offsetLen,
                                offsetLen + model.annotation.byteDataLegth());
                        offsetLen += model.annotation.byteDataLegth();
                    }

                    for (Object item : value)
                    {
                        data = ((BaseNetModel) item).toBytes();
                        // With a fixed element size each slot advances by objectDataLength even
                        // when the element encodes shorter, leaving zero padding, and a longer
                        // element is cut to the slot.
                        if (model.annotation.objectDataLength() != -1)
                        {
                            System.arraycopy(data, 0, allData, offsetLen,
                                    Math.min(data.length, model.annotation.objectDataLength()));
                            offsetLen += model.annotation.objectDataLength();
                        }
                        else
                        {
                            System.arraycopy(data, 0, allData, offsetLen, data.length);
                            offsetLen += data.length;
                        }
                    }
                }
                break;
            }
        }

        // Only the bytes actually written are returned, so the result length equals the final
        // offset.
        byte[] finishData = new byte[offsetLen];// 对象序列化最终的数据
        System.arraycopy(allData, 0, finishData, 0, offsetLen);

        return finishData;
    }

    /**
     * 检查长度是否在剩余数据范围内
     */
    private static int checkLength(int length, int remaining) throws Exception
    {
        // Rejects negative lengths, which a large prefix can produce after the cast to int, as
        // well as any length past the remaining bytes.
        if (length < 0 || length > remaining)
        {
            throw new Exception("数据长度超出范围:" + length);
        }
        return length;
    }

    /**
     * 获取解析的字节数据长度
     *
     * @return
     */
    public int getDataLength()
    {
        return mDataLength;
    }

    /**
     * 获取对象字段的集合，并根据Annotation中的序列号进行排序
     *
     * @return
     */
    private FildNetModel[] getFieldSort()
    {
        if (mFildNetModels == null)
        {
            ArrayList<FildNetModel> fieldsN = new ArrayList<FildNetModel>();

            // getFields returns only public fields, inherited ones included, so a non-public field
            // is skipped even when tagged.
            Field[] fields = getClass().getFields();// 获得对象所有字段的集合
            for (Field field : fields)
            {
                NetField nfield = field.getAnnotation(NetField.class);
                if (nfield != null)
                {
                    FildNetModel model = new FildNetModel(nfield, field);
                    fieldsN.add(model);// 注意不能直接使用FildNetModel,应该重新创建一个对象
                }
            }

            mFildNetModels = new FildNetModel[fieldsN.size()];
            mFildNetModels = fieldsN.toArray(mFildNetModels);// 将集合填充到数组

            // Exchange sort by sequence; it swaps only on a strictly greater sequence, so fields
            // with equal sequence keep the order getFields returned, which the platform does not
            // fix.
            for (int i = 0; i < mFildNetModels.length; i++)
            {
                for (int j = i + 1; j < mFildNetModels.length; j++)
                {
                    if (mFildNetModels[i].annotation.sequence() > mFildNetModels[j].annotation.sequence())
                    {
                        FildNetModel s = mFildNetModels[j];
                        mFildNetModels[j] = mFildNetModels[i];
                        mFildNetModels[i] = s;
                    }
                }
            }
        }

        return mFildNetModels;
    }

    /**
     * 往字节数组中拷贝字节数据
     *
     * @param srcBuf 原始拷贝数组
     * @param sumBuf 目标数组
     * @param offset
     * @return
     */
    private byte[] writBytes(byte[] srcBuf, byte[] sumBuf, int offset, int lengthByte)// 往字节数组中拷贝字节数组
    {
        // 当目标数组剩余空间不足时，进行数组扩充
        if (sumBuf.length - (offset + 1) < lengthByte)
        {
            byte[] ndata = new byte[sumBuf.length + 1024];
            System.arraycopy(sumBuf, 0, ndata, 0, srcBuf.length);

            sumBuf = ndata;// 解决拷贝不够
        }

        // Copies lengthByte bytes from the start of srcBuf to offset and returns the buffer, which
        // may be a new, larger array, so callers must keep using the returned reference.
        System.arraycopy(srcBuf, 0, sumBuf, offset, lengthByte);

        return sumBuf;
    }

    /**
     * 内部类met对象，用于存储解析出来的注解和对象字段
     */
    private class FildNetModel
    {
        /**
         * Pairs a field with its NetField so the annotation is looked up once per field in
         * getFieldSort instead of on every encode or decode.
         */
        public NetField annotation;
        public Field field;

        public FildNetModel(NetField nf, Field f)
        {
            this.annotation = nf;
            this.field = f;
        }
    }
}
