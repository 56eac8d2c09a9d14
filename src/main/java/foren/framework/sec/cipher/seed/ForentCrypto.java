package foren.framework.sec.cipher.seed;

/**
 * 암호화 알고리즘 인터페이스
 * @ClassName : ForentCrypto.java
 */
public interface ForentCrypto {

    /**
     * 암호화 알고리즘
     * @param Data	원본 평문
     * @return 암호문
     */
    String encryto(String Data) throws Exception;

    /**
     * 복호화 알고리즘
     * @param Data	복호화 할 암호문
     * @return String strRet	복호화된 평문
     */
    String decryto(String Data) throws Exception;

    /**
     * 복호화 알고리즘
     * @param Data	복호화 할 암호문
     * @param patternCd	마스킹패턴
     * @return String	마스킹된 평문
     */
    String decryto(String Data, String patternCd) throws Exception;
}
