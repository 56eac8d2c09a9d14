/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV
 * fetched once per instance from KeyManager. Ciphertext moves in and out as Base64 text. The
 * dataSecurity.useDataKey setting switches each method between real cryptography and returning its
 * argument untouched; with it off, the key fields are never used. The two-argument decryto first
 * runs the one-argument decryto, strips hyphens, and then masks the plaintext according to a one-
 * or two-letter pattern code.
 */
package foren.framework.sec.cipher.ase;

import foren.framework.sec.cipher.seed.ForentCrypto;
import foren.framework.sec.cipher.seed.KeyManager;
import foren.framework.utils.ConfigUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * aes256 암호 알고리즘
 * @ClassName : AES256Cipher.java
 */
public class AES256Cipher implements ForentCrypto{

    /**
     * Read from configuration when the object is built; when false, all three methods below return
     * their Data argument unchanged.
     */
    Boolean useDataKey = ConfigUtil.getBooleanValue("dataSecurity.useDataKey", false);

    /**
     * Raw bytes of the RSA-recovered key string in the platform default charset. AES accepts only
     * 16, 24 or 32 bytes, so any other length makes cipher.init throw InvalidKeyException. If
     * KeyManager hands back null after a failed RSA step, getBytes throws NullPointerException
     * while the object is being constructed.
     */
    private byte[] key = KeyManager.decryptConfigKey().getBytes();
    /**
     * The same IV serves every call, so equal plaintexts give equal ciphertexts. It must be 16
     * bytes, or init throws InvalidAlgorithmParameterException.
     */
    private byte[] iv = KeyManager.decryptConfigKeyIV().getBytes();

    /**
     * Encodes the text as UTF-8, encrypts it and returns the ciphertext as Base64 text; a null
     * Data throws NullPointerException.
     */
    public String encryto(String Data) throws Exception {
        if(useDataKey) {
            try {
                byte[] textBytes = Data.getBytes("UTF-8");
                AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec newKey = new SecretKeySpec(key, "AES");
                // A new Cipher is created on each call, so no cipher state carries over between
                // calls on one instance.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

                return Base64.encodeBase64String(cipher.doFinal(textBytes));
            } catch (UnsupportedEncodingException e) {
                // Each catch rethrows the same exception, so callers see the original JCE or
                // encoding failure.
                throw e;
            } catch (NoSuchAlgorithmException e) {
                throw e;
            } catch (NoSuchPaddingException e) {
                throw e;
            } catch (InvalidKeyException e) {
                throw e;
            } catch (InvalidAlgorithmParameterException e) {
                throw e;
            } catch (IllegalBlockSizeException e) {
                throw e;
            } catch (BadPaddingException e) {
                throw e;
            }catch (Exception e) {
                throw e;
            }
        }else{
            return Data;
        }
    }

    /**
     * Reverses encryto: it Base64-decodes the input, decrypts with the same key and IV, and
     * decodes the result as UTF-8. A wrong key or damaged input usually ends in
     * BadPaddingException. Input whose decoded length is not a multiple of 16 ends in
     * IllegalBlockSizeException.
     */
    public String decryto(String Data) throws Exception {
        if(useDataKey) {
            try {
                byte[] textBytes = Base64.decodeBase64(Data);
                AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec newKey = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                return new String(cipher.doFinal(textBytes), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw e;
            } catch (NoSuchAlgorithmException e) {
                throw e;
            } catch (NoSuchPaddingException e) {
                throw e;
            } catch (InvalidKeyException e) {
                throw e;
            } catch (InvalidAlgorithmParameterException e) {
                throw e;
            } catch (IllegalBlockSizeException e) {
                throw e;
            } catch (BadPaddingException e) {
                throw e;
            }catch (Exception e) {
                throw e;
            }
        }else{
            return Data;
        }
    }

    /**
     * Returns the decrypted value masked according to patternCd; with decryption off it returns
     * Data as given, unmasked. Only the second letter chooses the mask, and the first only decides
     * whether masking happens at all. A code whose length is neither 1 nor 2 leaves pattern1
     * empty, so the plaintext comes back unmasked.
     */
    public String decryto(String Data, String patternCd) throws Exception {
        if(useDataKey) {
            String pattern1 = "";
            String pattern2 = "";
            String result = "";
            // A two-letter code splits into its two letters, a one-letter code is used for both,
            // and a null patternCd throws NullPointerException.
            if (patternCd.length() == 2) {
                pattern1 = patternCd.substring(0, 1);
                pattern2 = patternCd.substring(1, 2);
            } else if(patternCd.length() == 1){
                pattern1 = patternCd;
                pattern2 = patternCd;
            }

            result = this.decryto(Data);
            // Hyphens are removed before the length checks, so 1234-5678-1234-5678 counts as 16
            // characters and gets the card mask.
            result = result.replaceAll("-","");
            StringBuilder builder = new StringBuilder();

            if(pattern1.equals("R")){

                if (pattern2.equals("R")){//주민번호
                    if(result.length() == 13) {
                        // Keeps six characters, a hyphen and the seventh character, then six
                        // asterisks: 9001011234567 becomes 900101-1******.
                        builder.append(result.substring(0, 6)).append("-").append(result.substring(6, 7)).append("******");
                        return builder.toString();
                    }else{
                        return result;
                    }

                }else if(pattern2.equals("P")){//여권번호
                    return result;
                }else if(pattern2.equals("V")){//VISA(PIN)
                    return result;
                } else if(pattern2.equals("B")){//계좌번호
                    // Hides the last five characters, so 1234567890 becomes 12345*****; values of
                    // five or fewer characters come back unmasked.
                    if(result.length() > 5) {
                        builder.append(result.substring(0, result.length() - 5)).append("*****");
                        return builder.toString();
                    }else{
                        return result;
                    }
                } else if(pattern2.equals("C")){//카드번호
                    if(result.length() == 16) {
                        // Keeps the first eight and the last four of the 16 characters, joined by
                        // hyphens: 1234567812345678 becomes 12345678-****-5678.
                        builder.append(result.substring(0, 8)).append("-").append("****").append("-").append(result.substring(12, 16));
                        return builder.toString();
                    }else{
                        return result;
                    }
                } else if(pattern2.equals("F")){//외국인등록번호
                    if(result.length() == 13) {
                        builder.append(result.substring(0, 6)).append("-").append(result.substring(6, 7)).append("******");
                        return builder.toString();
                    }else{
                        return result;
                    }
                }
            }else if(!pattern1.equals("")){
                if (pattern2.equals("R")){//주민번호
                    if(result.length() == 13) {
                        builder.append(result.substring(0, 6)).append("-").append(result.substring(6, 7)).append("******");
                        return builder.toString();
                    }else{
                        return result;
                    }
                }else if(pattern2.equals("P")){//여권번호
                    return result;
                }else if(pattern2.equals("V")){//VISA(PIN)
                    return result;
                } else if(pattern2.equals("B")){//계좌번호
                    if(result.length() > 5) {
                        builder.append(result.substring(0, result.length() - 5)).append("*****");
                        return builder.toString();
                    }else{
                        return result;
                    }
                } else if(pattern2.equals("C")){//카드번호
                    if(result.length() == 16) {
                        builder.append(result.substring(0, 8)).append("-").append("****").append("-").append(result.substring(12, 16));
                        return builder.toString();
                    }else{
                        return result;
                    }
                } else if(pattern2.equals("F")){//외국인등록번호
                    if(result.length() == 13) {
                        builder.append(result.substring(0, 6)).append("-").append(result.substring(6, 7)).append("******");
                        return builder.toString();
                    }else{
                        return result;
                    }
                }
            }else{
                return result;
            }
            // Reached when the first letter is set but the second is none of R, P, V, B, C or F;
            // the caller then gets an empty string instead of the plaintext.
            return "";
        }else{
            return Data;
        }
    }
}
