/*
 * Defines int constants whose names repeat their own values, covering 100 to 135 without 107 to
 * 110 and 123, then 150 to 156 and 199.
 */
package TorraRex;

/**
 * The class is public but its constants have package access, so only code in package TorraRex can
 * refer to them; each name is CODE_ followed by its value.
 */
public class OfxErrorCodes
{
	static final int CODE_100 = 100;
	static final int CODE_101 = 101;
	static final int CODE_102 = 102;
	static final int CODE_103 = 103;
	static final int CODE_104 = 104;
	static final int CODE_105 = 105;
	static final int CODE_106 = 106;
	static final int CODE_111 = 111;
	static final int CODE_112 = 112;
	static final int CODE_113 = 113;
	static final int CODE_114 = 114;
	static final int CODE_115 = 115;
	static final int CODE_116 = 116;
	static final int CODE_117 = 117;
	static final int CODE_118 = 118;
	static final int CODE_119 = 119;
	static final int CODE_120 = 120;
	static final int CODE_121 = 121;
	static final int CODE_122 = 122;
	static final int CODE_124 = 124;
	static final int CODE_125 = 125;
	static final int CODE_126 = 126;
	static final int CODE_127 = 127;
	static final int CODE_128 = 128;
	static final int CODE_129 = 129;
	static final int CODE_130 = 130;
	static final int CODE_131 = 131;
	static final int CODE_132 = 132;
	static final int CODE_133 = 133;
	static final int CODE_134 = 134;
	static final int CODE_135 = 135;
	static final int CODE_150 = 150;
	static final int CODE_151 = 151;
	static final int CODE_152 = 152;
	static final int CODE_153 = 153;
	static final int CODE_154 = 154;
	static final int CODE_155 = 155;
	static final int CODE_156 = 156;
    static final int CODE_199 = 199;
}
