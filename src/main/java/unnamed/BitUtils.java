/*
 * Reads one bit of a value in the range 0 to 255 and returns it as 0 or 1.
 */
package unnamed;

public final class BitUtils {

    /** 
     * 获取二进制某一个位置 
     *  
     * @param data 二进制正整数 
     * @param position 位置（从右向左，1到8） 
     * @param reserved 未使用
     * @return 二进制某位的值 
     */  
    public static int getBit(final int data, final int position, final int reserved) {  
        // Out-of-range input returns 0 and raises no error, so a caller cannot tell a rejected
        // argument from a cleared bit.
        if (data < 0x00 || data > 0xff || position < 0x00 || position > 0x08) {  
            return 0;  
        }  
        int temp = data;  
        // Position n selects the mask 1 shifted left by n-1. For example, data 0xA4 with position
        // 3 uses mask 0x04, keeps 0x04, and so returns 1. Position 0 passes the range check and
        // falls to the default branch, which returns 0.
        switch (position) {  
            case 0x01:  
                temp &= 0x01;  
                break;  
            case 0x02:  
                temp &= 0x02;  
                break;  
            case 0x03:  
                temp &= 0x04;  
                break;  
            case 0x04:  
                temp &= 0x08;  
                break;  
            case 0x05:  
                temp &= 0x10;  
                break;  
            case 0x06:  
                temp &= 0x20;  
                break;  
            case 0x07:  
                temp &= 0x40;  
                break;  
            case 0x08:  
                temp &= 0x80;  
                break;  
            default:  
                temp = 0x00;  
                break;  
        }  
          
        if(temp == 0x00) {  
            return 0;  
        } else {  
            return 1;  
        }  
    }  
}
