/*
 * Encrypts and decrypts strings with SEED in CBC mode using a key and IV from KeyManager, and
 * carries the ciphertext as Base64 text. Both operations run only when the configuration flag
 * dataSecurity.useDataKey is true; otherwise every method returns its input unchanged. The
 * two-argument decryto first calls the one-argument decryto and then masks the plaintext according
 * to a one- or two-letter pattern code.
 */
package foren.framework.sec.cipher.seed;

import foren.framework.utils.ConfigUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SEED 암호화 / 복호화 서비스 클래스
 * @see foren.framework.sec.cipher.seed.ForentCrypto
 */
public class SeedUtility implements ForentCrypto {

    /**
     * Charset for converting between plaintext strings and bytes on both encrypt and decrypt, so
     * the two sides must agree.
     */
    private String encoding = "UTF-8";

    private static final Logger logger = LoggerFactory.getLogger(SeedUtility.class);

    /**
     * getBytes() with no argument uses the platform default charset, so the key bytes depend on
     * the JVM's default encoding.
     */
    private byte[] key = KeyManager.decryptConfigKey().getBytes();
    private byte[] iv  = KeyManager.decryptConfigKeyIV().getBytes();

    /**
     * Read once, when the instance is created; a later configuration change does not affect an
     * existing instance.
     */
    Boolean  useDataKey = ConfigUtil.getBooleanValue("dataSecurity.useDataKey",false);  /* true(사용),false(미사용) */

    /**
     *  input  : text        ( String )
     *  output : bsas64Coded ( String )
     */
    @Override
    public String encryto(String text) throws Exception {

        if(useDataKey) {
            byte cipherText[] = null;
            // Hyphens are removed before encryption, so decryption returns the value without them.
            String txt = text.replaceAll("-","");
            try {
                // The length passed is the byte count in the chosen encoding, not the character
                // count, which differs for multibyte text.
                cipherText = KISA_SEED_CBC.SEED_CBC_Encrypt(key, iv, txt.getBytes(encoding), 0, txt.getBytes(encoding).length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return Base64.encodeBase64String(cipherText); // 바이트배열을 Bas64 인코딩 스트링으로 반환
        }
        return text;
    }

    /**
     *  input  : text        ( String )
     *  output : decoded     ( String )
     */
    @Override
    public String decryto(String text) throws Exception {

        if(useDataKey) {
            String decoded = "";

            byte pdt[]=null;
            try {
                pdt = Base64.decodeBase64(text);
                // The whole Base64-decoded buffer is passed to decryption, from offset 0.
                pdt = KISA_SEED_CBC.SEED_CBC_Decrypt(key, iv, pdt, 0, pdt.length);
                decoded = new String(pdt, encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return decoded;
        }
        return text;
    }

    @Override
    public String decryto(String text, String patternCd) throws Exception {

        if(useDataKey) {
            String pattern1 = "";
            String pattern2 = "";
            String result = "";

            // Two letters split into pattern1 and pattern2; one letter fills both; any other
            // length leaves both empty, and the plaintext is returned unmasked.
            if(patternCd.length()==2) {
                pattern1 = patternCd.substring(0,1);
                pattern2 = patternCd.substring(1,2);
            } else if(patternCd.length()==1) {
                pattern1 = patternCd;
                pattern2 = patternCd;
            }

            // Hyphens are stripped again so the length checks below count only the characters that
            // carry the value.
            result = decryto(text).replaceAll("-", "");

            StringBuilder sb = new StringBuilder();
            // The R branch and the non-empty branch below apply the same masks, so in practice
            // only pattern2 selects the mask.
            if(pattern1.equals("R")) {
                if(pattern2.equals("R")){
                    if(result.length()==13){
                        // A 13-character value keeps six characters, a hyphen and the seventh
                        // character, e.g. "1234561234567" becomes "123456-1******".
                        sb.append(result.substring(0,6)).append("-").append(result.substring(6,7)).append("******");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("P")){
                    // P and V return the plaintext unmasked.
                    return result;
                } else if(pattern2.equals("V")){
                    return result;
                } else if(pattern2.equals("B")){
                    // Hides the last five characters, e.g. "12345678" becomes "123*****"; five
                    // characters or fewer are returned as they are.
                    if(result.length()>5) {
                        sb.append(result.substring(0,result.length()-5)).append("*****");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("C")){
                    // A 16-character value keeps the first eight and last four, e.g.
                    // "1234567812345678" becomes "12345678-****-5678".
                    if(result.length()==16) {
                        sb.append(result.substring(0,8)).append("-").append("****").append("-").append(result.substring(12, 16));
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("F")){
                    if(result.length()==13){
                        sb.append(result.substring(0,6)).append("-").append(result.substring(6,7)).append("******");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else
                    return "";
            }
            else if(!pattern1.equals("")){
                if(pattern2.equals("R")){
                    if(result.length()==13){
                        sb.append(result.substring(0,6)).append("-").append(result.substring(6,7)).append("******");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("P")){
                    return result;
                } else if(pattern2.equals("V")){
                    return result;
                } else if(pattern2.equals("B")){
                    if(result.length()>5) {
                        sb.append(result.substring(0,result.length()-5)).append("*****");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("C")){
                    if(result.length()==16) {
                        sb.append(result.substring(0,8)).append("-").append("****").append("-").append(result.substring(12, 16));
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else if(pattern2.equals("F")){
                    if(result.length()==13){
                        sb.append(result.substring(0,6)).append("-").append(result.substring(6,7)).append("******");
                        return sb.toString();
                    } else {
                        return result;
                    }
                } else
                    return "";
            } else {
                return result;
            }
        }
        // With the flag off, no masking is applied either.
        return text;
    }
}
