package foren.framework.sec.cipher.seed;

public class KISA_SHA256 {

    /* local defines */
    private static final int rotateLeft(int x, int n) {
        return (x << n) | Common.URShift(x, (32 - n));
    }

    private static final int rotateRight(int x, int n) {
        return Common.URShift(x, n) | (x << (32 - n));
    }

    private static final int swapBytes(int value) {
        return rotateLeft(value, 8) & 0x00ff00ff | rotateLeft(value, 24) & 0xff00ff00;
    }

//======================================================================================================================
// function definition
//======================================================================================================================
    private static final void writeWord(int word, byte[] pbTarget, int offset) {
        Common.int_to_byte_unit(pbTarget, offset, word, endian);
    }

    private static final int shiftRightLogical(int a, int b) {
        return Common.URShift(a, b);
    }

    private static final int ch(int x, int y, int z) {
        return x & y ^ ~x & z;
    }

    private static final int maj(int x, int y, int z) {
        return x & y ^ x & z ^ y & z;
    }

    private static final int bigSigma0(int x) {
        return rotateRight(x, 2) ^ rotateRight(x, 13) ^ rotateRight(x, 22);
    }

    private static final int bigSigma1(int x) {
        return rotateRight(x, 6) ^ rotateRight(x, 11) ^ rotateRight(x, 25);
    }

    private static final int smallSigma0(int x) {
        return rotateRight(x, 7) ^ rotateRight(x, 18) ^ shiftRightLogical(x, 3);
    }

    private static final int smallSigma1(int x) {
        return rotateRight(x, 17) ^ rotateRight(x, 19) ^ shiftRightLogical(x, 10);
    }

    private static final void round(int[] szChainVar, int ia, int ib, int ic, int id, int ie, int ief, int ig, int ih, int[] w, int i) {
        long h64 = Common.intToUnsigned(szChainVar[ih]) + Common.intToUnsigned(bigSigma1(szChainVar[ie])) + Common.intToUnsigned(ch(
            szChainVar[ie], szChainVar[ief], szChainVar[ig])) + Common.intToUnsigned(ROUND_CONSTANTS[i]) + Common.intToUnsigned(w[i]);
        szChainVar[id] = (int) (szChainVar[id] + h64);
        szChainVar[ih] = (int) (h64 + Common.intToUnsigned(
            bigSigma0(szChainVar[ia])) + Common.intToUnsigned(maj(szChainVar[ia], szChainVar[ib], szChainVar[ic])));
    }

    private static final int readWord(byte[] pbSource, int offset) {
        return Common.byte_to_int(pbSource, offset, endian);
    }

    private static void transform(byte[] pbData, int[] uChainVar) {
        int[] state = new int[8];
        int[] w = new int[64];

        for (int i = 0; i < 16; i++) {
            w[i] = readWord(pbData, i * 4);
        }

        for (int i = 16; i < 64; i++) {
            w[i] = (int) (Common.intToUnsigned(smallSigma1(w[i - 2])) + Common.intToUnsigned(w[i - 7]) + Common.intToUnsigned(
                smallSigma0(w[i - 15])) + Common.intToUnsigned(w[i - 16]));
        }

        state[0] = uChainVar[0];
        state[1] = uChainVar[1];
        state[2] = uChainVar[2];
        state[3] = uChainVar[3];
        state[4] = uChainVar[4];
        state[5] = uChainVar[5];
        state[6] = uChainVar[6];
        state[7] = uChainVar[7];

        for (int i = 0; i < 64; i += 8) {
            round(state, 0, 1, 2, 3, 4, 5, 6, 7, w, i + 0);
            round(state, 7, 0, 1, 2, 3, 4, 5, 6, w, i + 1);
            round(state, 6, 7, 0, 1, 2, 3, 4, 5, w, i + 2);
            round(state, 5, 6, 7, 0, 1, 2, 3, 4, w, i + 3);
            round(state, 4, 5, 6, 7, 0, 1, 2, 3, w, i + 4);
            round(state, 3, 4, 5, 6, 7, 0, 1, 2, w, i + 5);
            round(state, 2, 3, 4, 5, 6, 7, 0, 1, w, i + 6);
            round(state, 1, 2, 3, 4, 5, 6, 7, 0, w, i + 7);
        }

        uChainVar[0] += state[0];
        uChainVar[1] += state[1];
        uChainVar[2] += state[2];
        uChainVar[3] += state[3];
        uChainVar[4] += state[4];
        uChainVar[5] += state[5];
        uChainVar[6] += state[6];
        uChainVar[7] += state[7];
    }

    public static void SHA256_Init(SHA256_INFO sha256_Info) {
        sha256_Info.uChainVar[0] = 0x6a09e667;
        sha256_Info.uChainVar[1] = 0xbb67ae85;
        sha256_Info.uChainVar[2] = 0x3c6ef372;
        sha256_Info.uChainVar[3] = 0xa54ff53a;
        sha256_Info.uChainVar[4] = 0x510e527f;
        sha256_Info.uChainVar[5] = 0x9b05688c;
        sha256_Info.uChainVar[6] = 0x1f83d9ab;
        sha256_Info.uChainVar[7] = 0x5be0cd19;

        sha256_Info.uHighLength = 0;
        sha256_Info.uLowLength = 0;
    }

    public static void SHA256_Process(SHA256_INFO sha256_Info, byte[] pbData, int uLen) {
        int t;
        // bytes of the previous pieces still waiting in the block buffer
        int used = Common.URShift(sha256_Info.uLowLength, 3) % 64;

        t = uLen << 3;

        // the low word is unsigned: it carried when the sum wrapped below the added bits
        if (Integer.compareUnsigned(sha256_Info.uLowLength += t, t) < 0)
            sha256_Info.uHighLength++;

        sha256_Info.uHighLength += shiftRightLogical(uLen, 29);
        int offset = 0;
        while (used + uLen >= 64) {
            Common.arraycopy_offset(sha256_Info.szBuffer, used, pbData, offset, 64 - used);
            transform(sha256_Info.szBuffer, sha256_Info.uChainVar);
            offset += 64 - used;
            uLen -= 64 - used;
            used = 0;
        }
        Common.arraycopy_offset(sha256_Info.szBuffer, used, pbData, offset, uLen);
    }

    public static void SHA256_Close(SHA256_INFO sha256_Info, byte[] pbMD) {
        int t = Common.URShift(sha256_Info.uLowLength, 3) % 64;
        sha256_Info.szBuffer[t++] = (byte) 0x80;

        if (t > 56) {
            Common.arrayinit_offset(sha256_Info.szBuffer, t, (byte) 0, 64 - t);
            transform(sha256_Info.szBuffer, sha256_Info.uChainVar);
            Common.arrayinit(sha256_Info.szBuffer, (byte) 0, 56);
        } else {
            Common.arrayinit_offset(sha256_Info.szBuffer, t, (byte) 0, 64 - t - 8);
        }

        if (endian == Common.LITTLE_ENDIAN) {
            sha256_Info.uLowLength = swapBytes(sha256_Info.uLowLength);
            sha256_Info.uHighLength = swapBytes(sha256_Info.uHighLength);
        }

        // 메시지 비트 길이를 마지막 8바이트에 기록
        Common.int_to_byte_unit(sha256_Info.szBuffer, 56, sha256_Info.uHighLength, endian);
        Common.int_to_byte_unit(sha256_Info.szBuffer, 56 + 4, sha256_Info.uLowLength, endian);

        transform(sha256_Info.szBuffer, sha256_Info.uChainVar);

        for (t = 0; t < 32; t += 4) {
            writeWord(sha256_Info.uChainVar[t / 4], pbMD, t);
        }
    }

    public static void SHA256_Encrpyt(byte[] pbData, int uLen, byte[] pbDigest) {
        SHA256_INFO sha256_Info = new SHA256_INFO();
        SHA256_Init(sha256_Info);
        SHA256_Process(sha256_Info, pbData, uLen);
        SHA256_Close(sha256_Info, pbDigest);
    }

    private static int endian = Common.BIG_ENDIAN;

//======================================================================================================================
// global variable definition
//======================================================================================================================
    private static final int[] ROUND_CONSTANTS = {0x428a2f98, 0x71374491, -1245643825, -373957723, 0x3956c25b, 0x59f111f1,
        -1841331548, -1424204075, -670586216, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, -2132889090, -1680079193,
        -1046744716, -459576895, -272742522, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da, -1740746414,
        -1473132947, -1341970488, -1084653625, -958395405, -710438585, 0x06ca6351, 0x14292967, 0x27b70a85, 0x2e1b2138,
        0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496,
        -949202525, -778901479, -694614492, -200395387, 0x106aa070, 0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a,
        0x5b9cca4f, 0x682e6ff3, 0x748f82ee, 0x78a5636f, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817,
        -965641998};

    public static class SHA256_INFO {

        public int[] uChainVar;
        public int uHighLength;
        public int uLowLength;
        public byte[] szBuffer;

        public SHA256_INFO() {
            uChainVar = new int[8];
            szBuffer = new byte[64];
        }
    }

    /**
     *
     * <pre>
     *  공통 메소드를 담고 있는 클래스.
     * </pre>
     */
    public static class Common {

        /** Big Endian : 상위 Byte -> 하위 Byte순. */
        public static final int BIG_ENDIAN = 0;
        /** Little Endian : 하위 Byte -> 상위 Byte순 */
        public static final int LITTLE_ENDIAN = 1;

        /**
         * Description: byte형 source 배열을 대상으로 하여 copy한다.<br>
         * 
         * @param target
         *        byte형 target 배열
         * @param source
         *        byte형 source 배열
         * @param length
         *        복사하고자하는 배열 요소의 개수
         */
        public static void arraycopy(byte[] target, byte[] source, int length) {
            for (int i = 0; i < length; i++) {
                target[i] = source[i];
            }
        }

        /**
         * Description: byte형 source 배열을 대상으로 하여 copy한다.<br>
         * 단 target의 offset위치로부터 source배열의 요소들이 복사된다.
         * 
         * @param target
         *        byte형 target 배열
         * @param tOffset
         *        복사하고자 하는 target배열의 offset
         * @param source
         *        byte형 source 배열
         * @param sOffset
         *        소스로 부터 복사하고자하는 시작 offset
         * @param length
         *        복사하고자 하는 배열 요소의 개수
         */
        public static void arraycopy_offset(byte[] target, int tOffset, byte[] source, int sOffset, int length) {
            for (int i = 0; i < length; i++) {
                target[tOffset + i] = source[sOffset + i];
            }
        }

        /**
         * Description: byte형 target을 init값으로 초기화시킨다.
         * 
         * @param target
         *        byte형 target 배열
         * @param init
         *        초기화값
         * @param length
         *        초기화시킬 요소의 개수
         */
        public static void arrayinit(byte[] target, byte init, int length) {
            for (int i = 0; i < length; i++) {
                target[i] = init;
            }
        }

        /**
         * Description: byte형 target을 init값으로 초기화시킨다.<br>
         * 단 target의 offset위치로부터 초기화된다.
         * 
         * @param target
         *        byte형 target 배열
         * @param offset
         *        초기화시킬 byte target의 offset
         * @param init
         *        초기화값
         * @param length
         *        초기화시킬 요소의 개수
         */
        public static void arrayinit_offset(byte[] target, int offset, byte init, int length) {
            for (int i = 0; i < length; i++) {
                target[offset + i] = init;
            }
        }

        /**
         * Description: byte배열(4개가 1word)를 endian에 따라 Int형 배열로 복사한다.
         * 
         * @param target
         *        Int형 target 배열
         * @param source
         *        byte형 source 배열
         * @param length
         *        복사 하고자 하는 길이 (byte단위이므로 4의 배수이여야만 한다.)
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         */
        public static void memcpy(int[] target, byte[] source, int length, int endian) {
            int count = length / 4;

            for (int i = 0; i < count; i++) {
                Common.byte_to_int(target, i, source, i * 4, endian);
            }
        }

        /**
         * Description: Int배열을 sOffset 위치부터 length(byte 단위)에 해당하는 만큼 복사한다.
         * 
         * @param target
         *        Int형 target 배열
         * @param source
         *        Int형 source 배열
         * @param sOffset
         *        source의 시작 위치(Int 단위)
         * @param length
         *        복사 하고자 하는 길이 (byte단위)
         */
        public static void memcpy(int[] target, int[] source, int sOffset, int length) {
            int count = length / 4 + (length % 4 != 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                target[i] = source[sOffset + i];
            }
        }

        /**
         * Description: INT Array형 member를 Byte 단위로 setting한다.
         * 
         * @param source
         *        INT Array형 변수 data
         * @param index
         *        byte단위의 index
         * @param value
         *        byte로 setting할값
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         */
        public static void set_byte_for_int(int[] source, int index, byte value, int endian) {
            if (endian == Common.BIG_ENDIAN) {
                int high = 255;
                int shift = (3 - index % 4) * 8;
                int target = high << shift;

                source[index / 4] = source[index / 4] & ~target | (value & 0xFF) << shift & target;
            } else {
                int high = 255;
                int shift = (index % 4) * 8;
                int target = high << shift;

                source[index / 4] = source[index / 4] & ~target | (value & 0xFF) << shift & target;
            }
        }

        /**
         * Description: byte 단위 index에 해당하는 byte 하나를 리턴
         * 
         * @param source
         *        INT Array형 변수 data
         * @param index
         *        byte단위의 index
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         * @return byte byte 형 index바이트를 리턴
         */
        public static byte get_byte_for_int(int[] source, int index, int endian) {
            if (endian == Common.BIG_ENDIAN) {
                int high = 255;
                int shift = (3 - index % 4) * 8;

                return (byte) ((source[index / 4] & high << shift) >> shift);
            } else {
                int high = 255;
                int shift = (index % 4) * 8;

                return (byte) ((source[index / 4] & high << shift) >> shift);
            }
        }

        /**
         * Description: Int형으로 된 배열을 byte화 시켜 byte배열을 리턴
         * 
         * @param source
         *        INT Array형 변수 data
         * @param offset
         *        시작 위치(Int 단위)
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         * @return byte[] offset 위치부터 Int 형 배열을 byte화 시킨 byte형 배열
         */
        public static byte[] get_bytes_for_ints(int[] source, int offset, int endian) {
            int count = source.length - offset;
            byte[] target = new byte[count * 4];

            for (int i = 0; i < count; i++) {
                int_to_byte(target, i * 4, source, offset + i, endian);
            }

            return target;
        }

        /**
         * Description: byte형 배열을 int형 배열의 지정 위치로 변환한다. LittleEndian방식도 지원한다.
         * 
         * @param target
         *        int형 target 배열
         * @param targetIndex
         *        target의 int형 위치
         * @param source
         *        byte형 source 배열
         * @param sourceIndex
         *        4byte를 읽어올 source의 시작 위치
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         */
        public static void byte_to_int(int[] target, int targetIndex, byte[] source, int sourceIndex, int endian) {
            if (endian == Common.BIG_ENDIAN) {
                target[targetIndex] = ((0x000000FF & (source[sourceIndex])) << 24)
                    | ((0x000000FF & (source[sourceIndex + 1])) << 16) | ((0x000000FF & (source[sourceIndex + 2])) << 8)
                    | (0x000000FF & (source[sourceIndex + 3]));
            } else {
                target[targetIndex] = (0x000000FF & (source[sourceIndex])) | ((0x000000FF
                    & (source[sourceIndex + 1])) << 8) | ((0x000000FF & (source[sourceIndex + 2])) << 16)
                    | ((0x000000FF & (source[sourceIndex + 3])) << 24);

            }
        }

        /**
         * Description: byte형 배열을 int형태로 변환한다. LittleEndian방식도 지원한다.
         * 
         * @param source
         *        byte형 source 배열
         * @param sourceIndex
         *        4byte를 읽어올 source의 시작 위치
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         * @return int int형태로 변환된 값
         */
        public static int byte_to_int(byte[] source, int sourceIndex, int endian) {
            if (endian == Common.BIG_ENDIAN) {
                return ((0x000000FF & (source[sourceIndex])) << 24) | ((0x000000FF
                    & (source[sourceIndex + 1])) << 16) | ((0x000000FF & (source[sourceIndex + 2])) << 8) | (0x000000FF
                    & (source[sourceIndex + 3]));

            } else {
                return (0x000000FF & (source[sourceIndex])) | ((0x000000FF
                    & (source[sourceIndex + 1])) << 8) | ((0x000000FF & (source[sourceIndex + 2])) << 16)
                    | ((0x000000FF & (source[sourceIndex + 3])) << 24);
            }
        }

        /**
         * Description: byte형 배열을 BigEndian방식으로 int형태로 변환한다.
         * 
         * @param source
         *        byte형 source 배열
         * @param sourceIndex
         *        4byte를 읽어올 source의 시작 위치
         * @return int int형태로 변환된 값
         */
        public static int byte_to_int_big_endian(byte[] source, int sourceIndex) {
            return ((0x000000FF & (source[sourceIndex])) << 24) | ((0x000000FF
                & (source[sourceIndex + 1])) << 16) | ((0x000000FF & (source[sourceIndex + 2])) << 8) | (0x000000FF
                & (source[sourceIndex + 3]));
        }

        /**
         * Description: Int 배열의 index위치에 있는 값을 byte형태로 target의
         * position위치에 setting한다.
         * 
         * @param target
         *        source 배열 index에 위치한 값을 복사할 byte형 배열
         * @param position
         *        복사될 배열의 위치
         * @param source
         *        INT형 배열
         * @param index
         *        source의 복사할 위치
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         */
        public static void int_to_byte(byte[] target, int position, int[] source, int index, int endian) {
            int_to_byte_unit(target, position, source[index], endian);
        }

        /**
         * Description: int 값을 byte형태로 target의 position위치에 setting한다.
         * 
         * @param target
         *        값을 복사할 byte형 배열
         * @param position
         *        복사될 배열의 위치
         * @param value
         *        정수 값
         * @param endian
         *        0 : Big Endian, 그 외 : Little Endian
         */
        public static void int_to_byte_unit(byte[] target, int position, int value, int endian) {
            if (endian == Common.BIG_ENDIAN) {
                target[position] = (byte) ((value >> 24) & 0xff);
                target[position + 1] = (byte) ((value >> 16) & 0xff);
                target[position + 2] = (byte) ((value >> 8) & 0xff);
                target[position + 3] = (byte) (value & 0xFF);
            } else {
                target[position] = (byte) (value & 0xFF);
                target[position + 1] = (byte) ((value >> 8) & 0xff);
                target[position + 2] = (byte) ((value >> 16) & 0xff);
                target[position + 3] = (byte) ((value >> 24) & 0xff);
            }
        }

        /**
         * Description: int 값을 byte형태로 target의
         * position위치에 setting한다. (Base on the Big-Endian)
         * 
         * @param target
         *        값을 복사할 byte형 배열
         * @param position
         *        복사될 배열의 위치
         * @param value
         *        정수 값
         */
        public static void int_to_byte_unit_big_endian(byte[] target, int position, int value) {
            target[position] = (byte) ((value >> 24) & 0xff);
            target[position + 1] = (byte) ((value >> 16) & 0xff);
            target[position + 2] = (byte) ((value >> 8) & 0xff);
            target[position + 3] = (byte) (value & 0xFF);
        }

        /**
         * Description: 부호 없는 오른쪽 쉬프트 연산을 해준다.
         * 
         * @param value
         *        연산을 하고자하는 변수
         * @param n
         *        쉬프트 시킬값
         */
        public static int URShift(int value, int n) {
            if (n == 0) {
                return value;
            }

            if (n >= 32) {
                return 0;
            }

            int mask = Integer.MIN_VALUE;

            return (value >> n) & ~(mask >> (n - 1));
        }

        /** intToUnsigned Long단위 연산 */
        public static final long INT_RANGE_MAX = (long) Math.pow(2, 32);

        /**
         * Unsigned변환
         *
         * @param value
         * @return long
         */
        public static long intToUnsigned(int value) {
            if (value >= 0) {
                return value;
            } else {
                return (long) value + INT_RANGE_MAX;
            }
        }
    }

    public static void main(String[] args) {
        byte[] mData = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f,
            0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f,
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f,
            0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f};

        byte[] szmData = {(byte) 'a'};

        byte[] pbszBuffer = new byte[32];
        byte[] pbszInfo = new byte[16];
        int nIndex, i = 0;

        System.out.print("[ Test SHA256 reference code ]\n");

        System.out.print("\n\n");
        /* Test with HASH mode */
        System.out.print("[ Test HASH mode ]\n");
        System.out.print("\n");

        nIndex = 1;

        while (i < 30) {
            System.out.print("Plaintext\t: ");
            for (int j = 0; j < nIndex; j++) {
                System.out.print(Integer.toHexString(0xff & mData[j]) + " ");
            }
            System.out.print("\n");

            SHA256_Encrpyt(mData, nIndex, pbszBuffer);

            System.out.print("Ciphertext\t: ");
            for (int j = 0; j < 32; j++) {
                System.out.print(Integer.toHexString(0xff & pbszBuffer[j]) + " ");
            }
            System.out.print("\n\n");

            ++nIndex;
            i++;
        }

        System.out.print("Plaintext\t: ");
        for (i = 0; i < 1; i++) {
            System.out.print(Integer.toHexString(0xff & szmData[i]) + " ");
        }
        System.out.print("\n");

        SHA256_Encrpyt(szmData, 1, pbszBuffer);

        System.out.print("Ciphertext\t: ");
        for (i = 0; i < 32; i++) {
            System.out.print(Integer.toHexString(0xff & pbszBuffer[i]) + " ");
        }
        System.out.print("\n\n");
    }
}
