/*
 * Hashes a string's UTF-8 bytes with the KISA_SHA256 routine and returns the 32-byte digest as
 * Base64.
 */
package foren.framework.sec.cipher.seed;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptSHA256 {

    /** 인코딩 */
    private String charset = "UTF-8";
    private static final Logger LOGGER = LoggerFactory.getLogger(SeedUtility.class);

    /**
     * SHA256 알고리즘
     * @param String text 암호화 할 텍스트
     * @return String strRet	암호화된 텍스트
     */
    public String encrypt(String text){

        // Starts as the input, so any failure is logged and returns the text unhashed; a null text
        // comes back as null.
        String strRet = text;
        byte[] pbszInfo = new byte[32];

        try {

            byte[] textArray = text.getBytes(charset);
            KISA_SHA256.SHA256_Encrpyt(textArray, textArray.length, pbszInfo);

            strRet = Base64.encodeBase64String(pbszInfo); // 암호문 이진 데이터

        } catch (UnsupportedEncodingException e) {
            LOGGER.error(e.toString());
        }catch (Exception e) {
            LOGGER.error(e.toString());
        }

        return strRet;
    }

}
