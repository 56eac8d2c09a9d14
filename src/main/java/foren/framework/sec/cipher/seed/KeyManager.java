/*
 * Recovers the data key and IV for AES256Cipher from hex strings in configuration by
 * RSA-decrypting them with a public key built from the fixed modulus and exponent. One private
 * instance holds the useDataKey flag. The static methods read a setting, convert its hex to bytes
 * only when that flag is on, and otherwise return an empty string. RSA or key-building failures
 * yield null rather than an exception.
 */
package foren.framework.sec.cipher.seed;

import foren.framework.utils.ConfigUtil;
import foren.framework.utils.GStringUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 설정에 저장된 암호화된 데이터 키와 IV를 RSA 공개키로 복호화한다.
 */
public class KeyManager {

    private static BigInteger modulus = new BigInteger("21481566979817504024742279970050123033752682582915079754138566851306003758698845801407941333008615772015275936300766990083031146600068964423658390905642523331867926629535625217018047148287836148913817941154813972233361263468024281566320557519682282572614110957480254838340247295537385650960479019307555804127258043731363016279002352700876847885188486967985658923595061705591212728267992849712525737810780989728952851267724090843876653130230511441341438836593394346975189233454975931947093546129641407769329462008544050505437407808763198266120896214671507186907164987643722537279140918675346589241799471109771045524071");
    private static BigInteger exponent = new BigInteger("65537");
    private static String configKey = "";
    private static String configKeyIV = "";
    /**
     * Static fields initialize in textual order, so modulus and exponent are set before this
     * instance exists; its useDataKey flag is read once, when the class loads.
     */
    private static KeyManager INSTANCE = new KeyManager();
    Boolean useDataKey = ConfigUtil.getBooleanValue("dataSecurity.useDataKey", false);

    private static Logger LOGGER = LoggerFactory.getLogger(KeyManager.class);

    private KeyManager() {
    }

    private String decryptWithPublicKey(byte[] cipherText) {
        String plainText = null;
        try {
            PublicKey publicKey = publicKey();
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // new String uses the platform default charset, and AES256Cipher turns the result back
            // into bytes the same way.
            plainText = new String(cipher.doFinal(cipherText));
        } catch (Exception e) {

        }

        // Stays null when any RSA step throws, because the catch above discards the exception.
        return plainText;
    }

    private PublicKey publicKey() {
        try {
            RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");

            return factory.generatePublic(pubSpec);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String decryptConfigKey(){

        String key = ConfigUtil.getString("dataSecurity.key");

        byte[] cipherText = null;


        try {
            if(INSTANCE.useDataKey) {
                cipherText = GStringUtils.HexTobytes(key);
            }
        } catch (Exception e) {
            LOGGER.error(e.toString());
        }

        // A null cipherText, whether because the flag is off or because HexTobytes threw, yields
        // an empty string. Otherwise the RSA result is returned, and it may be null.
        return cipherText != null ?INSTANCE.decryptWithPublicKey(cipherText):"";
    }

    /**
     * Works like decryptConfigKey, but reads the dataSecurity.keyIV setting.
     */
    public static String decryptConfigKeyIV(){
        String key = ConfigUtil.getString("dataSecurity.keyIV");
        byte[] cipherText = null;

        try {
            if(INSTANCE.useDataKey) {
                cipherText = GStringUtils.HexTobytes(key);
            }
        } catch (Exception e) {
            LOGGER.error(e.toString());
        }

        return cipherText != null ?INSTANCE.decryptWithPublicKey(cipherText):"";
    }

}
