/*
 * Encodes a string by XOR-ing its UTF-8 bytes with a key and returning the result as Base64 text.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

public final class XorCipher
{
       public static String xorEncrypt(final String strData, final String strKey)
       {
               String sResult = null;
               try
               {
                       byte[] data = strData.getBytes("utf-8");
                       byte[] key = strKey.getBytes("utf-8");
                       // Each key byte is applied to every data byte in turn, so the outcome
                       // equals a XOR with all key bytes combined: the key "ab" gives 0x61^0x62 =
                       // 0x03.
                       for (int i = 0; i < key.length; i++)
                       {
                               final byte bKey = key[i];
                               final byte[] temp = new byte[data.length];
                               for (int j = 0; j < data.length; j++)
                               {
                                       temp[j] = (byte) (data[j] ^ bKey);
                               }
                               data = temp;
                       }
                       sResult = Base64Encoder.encode(data);
               } catch (Exception e)
               {
                       // Any exception, including one from a null input, is printed and null is
                       // returned.
                       e.printStackTrace();
               }
               return sResult;
       }
}
