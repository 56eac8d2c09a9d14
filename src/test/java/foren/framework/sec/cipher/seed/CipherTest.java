/*
 * Tests the SEED CBC class by round trip, fixed expected blocks and offset handling. It checks the
 * SHA-256 classes against the JDK digest, both for whole input and for input fed in pieces. It
 * also checks that the SEED and AES wrappers return their text unchanged in this setup.
 */
package foren.framework.sec.cipher.seed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

import foren.framework.sec.cipher.ase.AES256Cipher;

public class CipherTest {

	@Test
	public void seedCbcRoundTripPadsToWholeBlocks() throws Exception {
		byte[] key = "0123456789abcdef".getBytes("UTF-8");
		byte[] iv = "fedcba9876543210".getBytes("UTF-8");
		byte[] plain = "SEED 암호화 왕복 시험".getBytes("UTF-8");

		byte[] cipher = KISA_SEED_CBC.SEED_CBC_Encrypt(key, iv, plain, 0, plain.length);
		// Padding always adds bytes, so a length that is a multiple of 16 gains a whole block; 32
		// bytes of input, for example, give 48.
		assertEquals((plain.length / 16 + 1) * 16, cipher.length);
		assertArrayEquals(plain, KISA_SEED_CBC.SEED_CBC_Decrypt(key, iv, cipher, 0, cipher.length));
	}

	/** RFC 4269 appendix B vectors; with a zero IV the first CBC block is the bare block cipher. */
	@Test
	public void seedCbcMatchesPublishedVectors() throws Exception {
		byte[] zero = new byte[16];
		byte[] counting = Hex.decodeHex("000102030405060708090a0b0c0d0e0f".toCharArray());

		// A 16-byte input encrypts to two blocks because of the padding; only the first block is
		// compared.
		byte[] first = KISA_SEED_CBC.SEED_CBC_Encrypt(zero, zero, counting, 0, 16);
		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", Hex.encodeHexString(Arrays.copyOf(first, 16)));
		byte[] second = KISA_SEED_CBC.SEED_CBC_Encrypt(counting, zero, zero, 0, 16);
		assertEquals("c11f22f20140505084483597e4370f43", Hex.encodeHexString(Arrays.copyOf(second, 16)));
	}

	@Test
	public void seedCbcHonoursOffsetAndLength() throws Exception {
		byte[] key = "0123456789abcdef".getBytes("UTF-8");
		byte[] framed = "xxpayloadyy".getBytes("UTF-8");
		// Only the 7 bytes from offset 2 are encrypted, with the key reused as IV, so decryption
		// returns just the text between the frame bytes.
		byte[] cipher = KISA_SEED_CBC.SEED_CBC_Encrypt(key, key, framed, 2, 7);
		assertArrayEquals("payload".getBytes("UTF-8"), KISA_SEED_CBC.SEED_CBC_Decrypt(key, key, cipher, 0, cipher.length));
	}

	@Test
	public void sha256MatchesTheJdkDigest() throws Exception {
		for (String text : new String[] { "", "abc", "한글 데이터", "The quick brown fox jumps over the lazy dog" }) {
			byte[] expected = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			// encrypt hashes the text's UTF-8 bytes and returns the digest as Base64.
			assertEquals(Base64.encodeBase64String(expected), new EncryptSHA256().encrypt(text));
		}
	}

	@Test
	public void sha256GivesTheSameDigestForInputInPieces() throws Exception {
		// Pieces of 9, 21 and 66 bytes cross the 64-byte SHA-256 block boundary at uneven points,
		// so the buffering between Process calls has to carry partial blocks.
		byte[] data = new byte[96];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		KISA_SHA256.SHA256_INFO info = new KISA_SHA256.SHA256_INFO();
		KISA_SHA256.SHA256_Init(info);
		int start = 0;
		for (int piece : new int[] { 9, 21, 66 }) {
			KISA_SHA256.SHA256_Process(info, Arrays.copyOfRange(data, start, start + piece), piece);
			start += piece;
		}
		byte[] digest = new byte[32];
		KISA_SHA256.SHA256_Close(info, digest);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), digest);
	}

	@Test
	public void ciphersPassTextThroughWhileDataKeyIsOff() throws Exception {
		SeedUtility seed = new SeedUtility();
		AES256Cipher aes = new AES256Cipher();
		// Both wrappers return their input untouched in both directions here, so callers get the
		// same text back.
		assertEquals("900101-1234567", seed.encryto("900101-1234567"));
		assertEquals("cipher", seed.decryto("cipher"));
		assertEquals("900101-1234567", aes.encryto("900101-1234567"));
		assertEquals("cipher", aes.decryto("cipher"));
	}
}
