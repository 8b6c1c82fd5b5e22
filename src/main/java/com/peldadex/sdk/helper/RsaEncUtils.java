/*
 * Provides RSA helpers that generate a 2048-bit key pair and save its Base64 strings to files,
 * rebuild keys from those strings, and encrypt or decrypt text of any length in blocks with PKCS#1
 * padding. Encryption passes the text through Base64Uitls.encode, splits the result into chunks of
 * modulus bytes minus 11, and joins the fixed-size cipher blocks. Decryption splits the decoded
 * bytes back into modulus-sized blocks and reverses those steps. Separate hex/BCD helpers pack and
 * unpack two hex digits per byte.
 */
package com.peldadex.sdk.helper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaEncUtils {


    /**
     * Shared cipher built once when the class loads; if the provider lacks plain RSA, the
     * exception is only printed and the field stays null. encryptByPublicKey and
     * decryptByPrivateKey each declare a local cipher of the same name, which hides this field.
     */
    private static Cipher cipher;

    static {
        try {
            cipher = Cipher.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成秘钥对并写入文件
     */
    public static Map<String, String> generateKeyPair(String keyPath) {
        // Writes publicKey.keystore and privateKey.keystore into the keyPath directory,
        // overwriting any existing files, and returns the same Base64 strings under the keys
        // "publicKey" and "privateKey". Any failure, including a missing directory, is printed and
        // yields null.
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit modulus gives key_len 256 in the encrypt and decrypt methods, so each
            // plaintext chunk is at most 245 bytes.
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            String publicKeyStr = getKeyString(publicKey);
            String privateKeyStr = getKeyString(privateKey);

            // Try-with-resources closes the buffered writers, which flushes them; without the
            // close, the buffered text would not reach the files.
            try (FileWriter pubfw = new FileWriter(keyPath + "/publicKey.keystore");
                 FileWriter prifw = new FileWriter(keyPath
                    + "/privateKey.keystore");
                 BufferedWriter pubbw = new BufferedWriter(pubfw);
                 BufferedWriter pribw = new BufferedWriter(prifw)) {
                pubbw.write(publicKeyStr);
                pribw.write(privateKeyStr);
            }

            Map< String,String> keyMap = new HashMap<>();
            keyMap.put("publicKey",publicKeyStr);
            keyMap.put("privateKey",privateKeyStr);
            return  keyMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }



    /**
     * 从字符串中获取公钥
     */
    public static PublicKey getPublicKey(String publicKeyStr) throws Exception {
        // Expects the Base64 of an X.509 SubjectPublicKeyInfo encoding, which is what getKeyString
        // produces for a public key.
        byte[] decodedBytes = Base64Uitls.decode(publicKeyStr);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * 从字符串中获取私钥
     */
    public static PrivateKey getPrivateKey(String privateKeyStr) throws Exception {
        // Expects the Base64 of a PKCS#8 encoding, as getKeyString produces for an RSA private
        // key; a malformed string makes generatePrivate throw InvalidKeySpecException.
        byte[] decodedBytes = Base64Uitls.decode(privateKeyStr);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(decodedBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }



    public static String getKeyString(Key key) {
        // getEncoded gives X.509 bytes for a public key and PKCS#8 bytes for a private key, so the
        // result feeds straight back into getPublicKey or getPrivateKey.
        byte[] keyBytes = key.getEncoded();
        return Base64Uitls.encode(keyBytes);
    }

    public static String encryptByPublicKey(String data, String publicKeyStr) {
        //获取公钥 并加密
        try {
            // Any failure, such as a malformed key string or a key that is not RSA
            // (ClassCastException), is printed, and the method returns null instead of throwing.
            RSAPublicKey rsaPublicKey = (RSAPublicKey) getPublicKey(publicKeyStr);
            return encryptByPublicKey(data,rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  null;
    }

    public static String encryptByPublicKey(String data, RSAPublicKey publicKey)
            throws Exception {

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Modulus size in bytes, so 2048 bits gives 256. PKCS#1 v1.5 padding takes 11 bytes of
        // each block, which leaves each chunk at most key_len - 11 = 245 characters.
        int key_len = publicKey.getModulus().bitLength() / 8;
        String[] datas = splitString(Base64Uitls.encode(data,"UTF-8"), key_len - 11);
        //如果明文长度大于模长-11则要分组加密
        byte[] result = new byte[datas.length*key_len];
        int index = 0;
        for (String s : datas) {
            // The chunk is the encoded string, not the raw input, and getBytes uses the platform
            // default charset.
            byte[] enBytes =  cipher.doFinal(s.getBytes());
            for (int j=0 ;j<enBytes.length;j++){
                result[index*key_len+j] = enBytes[j];
            }
            index ++;
        }

        return Base64Uitls.encode(result);
    }

    public static String decryptByPrivateKey(String data, String privateKeyStr)
            throws Exception {

        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey)getPrivateKey(privateKeyStr);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        // Blocks are cut at key_len bytes, the size encryptByPublicKey gives each cipher block, so
        // the input length must be a multiple of key_len for every block to be a whole ciphertext.
        int key_len = rsaPrivateKey.getModulus().bitLength() / 8;
        byte[] dataBytes = Base64Uitls.decode(data);
        byte[][]  datas= splitArray(dataBytes, key_len);
        String mi = "";
        //如果密文长度大于模长则要分组解密
        for (byte[] s : datas) {
            // Each block decrypts to one encoded chunk. Appending the chunks in order rebuilds the
            // full encoded string, and decode2String then turns it back into text.
            mi += new String(cipher.doFinal(s));
        }
        return Base64Uitls.decode2String(mi);
    }


    /**
     * Packs two ASCII hex digits into each output byte, high nibble first; an odd asc_len leaves
     * the last low nibble 0. Example: "1A3" with asc_len 3 gives {0x1A, 0x30}.
     */
    public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
        byte[] bcd = new byte[(asc_len + 1) / 2];
        int j = 0;
        for (int i = 0; i < (asc_len + 1) / 2; i++) {
            bcd[i] = asc_to_bcd(ascii[j++]);
            // At this point j already points at the second digit. Once j reaches asc_len the low
            // nibble is 0, and the first digit is shifted into the high nibble.
            bcd[i] = (byte) (((j >= asc_len) ? 0x00 : asc_to_bcd(ascii[j++])) + (bcd[i] << 4));
        }
        return bcd;
    }

    /**
     * Maps '0'-'9', 'A'-'F' and 'a'-'f' to 0-15. Any other byte is reduced by 48 as a digit is, so
     * the result then falls outside 0-15; for example, 'G' becomes 23.
     */
    public static byte asc_to_bcd(byte asc)
    {
        byte bcd;

        if ((asc >= '0') && (asc <= '9'))
            bcd = (byte) (asc - '0');
        else if ( (asc >= 'A') && (asc <= 'F') )
            bcd = (byte) (asc - 'A' + 10);
        else if ( (asc >= 'a') && (asc <= 'f') )
            bcd = (byte) (asc - 'a' + 10);
        else
            bcd = (byte) (asc - 48);
        return bcd;
    }


    /**
     * BCD转字符串
     */
    public static String bcd2Str(byte[] bytes) {
        // Each byte becomes two uppercase hex characters, high nibble first, so 0x1A gives "1A"
        // and the output is twice the input length. For even-length input this reverses
        // ASCII_To_BCD.
        char temp[] = new char[bytes.length * 2], val;

        for (int i = 0; i < bytes.length; i++) {
            val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
            temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

            val = (char) (bytes[i] & 0x0f);
            temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
        }
        return new String(temp);
    }


    /**
     * Cuts the string into pieces of len characters, with a last piece that holds the y leftover
     * ones. Example: length 600 with len 245 gives x 2, y 110 and pieces of 245, 245 and 110. An
     * empty string yields an empty array, and len 0 throws ArithmeticException.
     */
    public static String[] splitString(String string, int len) {

        int x = string.length() / len;

        int y = string.length() % len;

        int z = 0;

        if (y != 0) {

            z = 1;

        }

        String[] strings = new String[x + z];

        String str = "";

        for (int i=0; i<x+z; i++) {

            if (i==x+z-1 && y!=0) {

                str = string.substring(i*len, i*len+y);

            }else{

                str = string.substring(i*len, i*len+len);

            }

            strings[i] = str;

        }

        return strings;

    }

    /**
     * Splits bytes the same way splitString splits text, but every piece is a new len-byte array,
     * so a short last piece is padded with zeros. Example: 300 bytes with len 256 give one full
     * block and a second holding 44 bytes followed by 212 zeros.
     */
    public static byte[][] splitArray(byte[] ss, int len) {

        int x = ss.length / len;

        int y = ss.length % len;

        int z = 0;

        if (y != 0) {

            z = 1;

        }

        byte[][] strings = new byte[x + z][];

        byte[] str ;

        for (int i=0; i<x+z; i++) {
            str = new byte[len];
            if (i==x+z-1 && y!=0) {
                System.arraycopy(ss, i*len, str, 0, y);
            }else{
                System.arraycopy(ss, i*len, str, 0, len);
            }
            strings[i] = str;

        }

        return strings;

    }


    /**
     * Sample run: generates and prints a key pair under D:/RSA, then encrypts a sample JSON string
     * with the literal public key and decrypts the result with privateKeyStr.
     */
    public static void main(String[] args) throws Exception {

        Map<String, String> stringStringMap = generateKeyPair("D:/RSA");
        String pubKey = stringStringMap.get("publicKey");
        String priKey = stringStringMap.get("privateKey");
        System.out.println("public:" + pubKey);
        System.out.println();
        System.out.println("private:" + priKey);


        String plainText = "{\"appid\":1,\"timestamp\":1544012978281,\"nonce\":\"22778ac97eaef105ef934d69cccace7d\",\"sign\":\"a506a5644be2a6326cbeed293b02b64b\"}";
        System.out.println("\r加密前文字：\r\n" + plainText);

        String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJsjcUyRyW17JrpIcwBE1ELlSVkjEZVC8yACiDE/RueClLX7Aq1wRoey/f6rKj+KcZqECEeiU1Q4EqVkKkxrJ9OBPZaPMlKR/umUqV4eMPD2zDYlgWi8R4cUwepyQWKNcmOJFoPxMhiCBFePIkCPuIt93kkbszomAtanyrP1wqqwIDAQAB";
        String eplainText = RsaEncUtils.encryptByPublicKey(plainText, publicKeyStr);

        System.out.println("加密后文字：\r\n" + eplainText);


        String privateKeyStr = "YOUR_RSA_PRIVATE_KEY";
        String dplainText = RsaEncUtils.decryptByPrivateKey(eplainText, privateKeyStr);
        System.out.println("解密后文字: \r\n" + dplainText);

    }

}
