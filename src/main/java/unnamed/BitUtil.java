/*
 * Reads one bit of a byte-range value, counting bits from 1 at the lowest.
 */
package unnamed;

public class BitUtil {
	/**
	 * 返回数字指定位的值（1或0），参数超出范围时返回传入的 result
	 * 
	 * @param value
	 *            获取的数字
	 * @param bit
	 *            获取的位。数字1表示1位，数字2表示2位
	 * @param result
	 *            参数超出范围时的返回值
	 * @return 位的值
	 */
	public static int getBit(int value, int bit, int result) {
		// Bit 0 passes this check but matches no case, so result comes back unchanged. Example:
		// value 6, bit 2 masks 0x02 and gives 1; bit 1 gives 0.
		if ((value >= 0) && (value <= 255) && (bit >= 0) && (bit <= 8))// 要求获取的数字范围在0-255，位在0到8
		{
			switch (bit)
			{
			case 1:
				result = (value & (0x01)) == 0 ? 0 : 1;
				break;
			case 2:
				result = (value & (0x02)) == 0 ? 0 : 1;
				break;
			case 3:
				result = (value & (0x04)) == 0 ? 0 : 1;
				break;
			case 4:
				result = (value & (0x08)) == 0 ? 0 : 1;
				break;
			case 5:
				result = (value & (0x10)) == 0 ? 0 : 1;
				break;
			case 6:
				result = (value & (0x20)) == 0 ? 0 : 1;
				break;
			case 7:
				result = (value & (0x40)) == 0 ? 0 : 1;
				break;
			case 8:
				result = (value & (0x80)) == 0 ? 0 : 1;
				break;
			}
		}

		return result;
	}
}
