package foren.framework.sec.cipher.seed;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED 블록 암호(128비트 키, 16바이트 블록)의 CBC 모드 암호화 / 복호화.
 * 패딩은 PKCS#7 이며, 암호 연산은 BouncyCastle의 SEEDEngine이 한다.
 */
public class KISA_SEED_CBC {

	/**
	 * SEED CBC 암호화
	 *
	 * @param key 16바이트 키
	 * @param iv 16바이트 초기 벡터
	 * @param data 평문을 담은 배열
	 * @param offset 평문 시작 위치
	 * @param length 평문 길이
	 * @return 암호문 (PKCS#7 패딩 포함, 16바이트의 배수)
	 * @throws IllegalArgumentException 키 또는 IV의 길이가 16바이트가 아닌 경우
	 * @throws RuntimeException 평문 범위가 배열을 벗어난 경우 (BouncyCastle DataLengthException)
	 */
	public static byte[] SEED_CBC_Encrypt(byte[] key, byte[] iv, byte[] data, int offset, int length) {
		return process(true, key, iv, data, offset, length);
	}

	/**
	 * SEED CBC 복호화
	 *
	 * @param key 16바이트 키
	 * @param iv 16바이트 초기 벡터
	 * @param data 암호문을 담은 배열
	 * @param offset 암호문 시작 위치
	 * @param length 암호문 길이 (16바이트의 배수)
	 * @return 평문 (패딩 제거)
	 * @throws IllegalArgumentException 키/IV 길이가 틀리거나 패딩이 올바르지 않은 경우
	 * @throws RuntimeException 암호문 길이가 16바이트의 배수가 아닌 경우 (BouncyCastle DataLengthException)
	 */
	public static byte[] SEED_CBC_Decrypt(byte[] key, byte[] iv, byte[] data, int offset, int length) {
		return process(false, key, iv, data, offset, length);
	}

	private static byte[] process(boolean encrypt, byte[] key, byte[] iv, byte[] data, int offset, int length) {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));

		byte[] out = new byte[cipher.getOutputSize(length)];
		int len = cipher.processBytes(data, offset, length, out, 0);
		try {
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException("SEED CBC " + (encrypt ? "encryption" : "decryption") + " failed : " + e.getMessage(), e);
		}

		if (len == out.length) {
			return out;
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
