/*
 * Public static int arrays of resource ids, each followed by int fields that give the position of
 * one id inside that array, so code can read the array's values by position without searching it.
 * In every array shown, the first entry equals the number in the array's name and the entries rise
 * in ascending order, so an id's index equals the count of smaller ids in the same array. One id
 * can appear in more than one array with a different index in each. None of the fields is final,
 * so each can be reassigned at run time.
 */
package app.resources;

/**
 * Styleable attribute arrays, each followed by the index of its attributes
 * within that array.
 */
public abstract class ResourceIds4 {
	/**
	 * Two entries: index 0 holds the id in the array's name and index 1 holds the larger id
	 * 2130969442, which matches the two index fields below.
	 */
	public static int[] attrIds2130969113 = {
			2130969113,
			2130969442 };
	/**
	 * Index fields hold array positions, not ids, so they serve as subscripts into
	 * attrIds2130969113 and are not interchangeable with the ids they are named after.
	 */
	public static int attrIds2130969113_2130969113 = 0;
	public static int attrIds2130969113_2130969442 = 1;
	/**
	 * Eight ids in ascending order, with index fields running 0 to 7 without gaps; for example,
	 * 2130969525 is the seventh entry, so its field holds 6.
	 */
	public static int[] attrIds2130968929 = {
			2130968929,
			2130968931,
			2130968932,
			2130969331,
			2130969332,
			2130969333,
			2130969525,
			2130969805 };
	/**
	 * Each field names this array and one of its ids, and its value is that id's zero-based
	 * position; if the array is reordered without updating these fields, reads return the wrong
	 * entry.
	 */
	public static int attrIds2130968929_2130968929 = 0;
	public static int attrIds2130968929_2130968931 = 1;
	public static int attrIds2130968929_2130968932 = 2;
	public static int attrIds2130968929_2130969331 = 3;
	public static int attrIds2130968929_2130969332 = 4;
	public static int attrIds2130968929_2130969333 = 5;
	public static int attrIds2130968929_2130969525 = 6;
	public static int attrIds2130968929_2130969805 = 7;
	public static int[] attrIds2130968759 = {
			2130968759,
			2130968850 };
	public static int attrIds2130968759_2130968759 = 0;
	public static int attrIds2130968759_2130968850 = 1;
	/**
	 * Single-entry array: its only valid subscript is 0, and any other subscript throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] attrIds2130968576 = {
			2130968576 };
	public static int attrIds2130968576_2130968576 = 0;
	public static int[] attrIds2130969127 = {
			2130969127 };
	public static int attrIds2130969127_2130969127 = 0;
	public static int[] attrIds2130969209 = {
			2130969209 };
	public static int attrIds2130969209_2130969209 = 0;
	/**
	 * The four ids have gaps between their values, but the indexes stay contiguous from 0 to 3
	 * because they count positions, not id differences; 2130969719 is at 3 even though it is 8
	 * above the first id.
	 */
	public static int[] attrIds2130969711 = {
			2130969711,
			2130969712,
			2130969714,
			2130969719 };
	public static int attrIds2130969711_2130969711 = 0;
	public static int attrIds2130969711_2130969712 = 1;
	public static int attrIds2130969711_2130969714 = 2;
	public static int attrIds2130969711_2130969719 = 3;
	/**
	 * Single-entry array with no index field declared for it; its one entry sits at position 0.
	 */
	public static int[] attrIds2130968577 = {
			2130968577 };
	public static int[] attrIds2130969787 = {
			2130969787 };
	public static int attrIds2130969787_2130969787 = 0;
	public static int[] attrIds2130968890 = {
			2130968890,
			2130968891,
			2130968892,
			2130968893,
			2130968894,
			2130968895 };
	/**
	 * Index fields exist here for positions 0 and 2 through 5; the entry 2130968891 at position 1
	 * has no field of its own.
	 */
	public static int attrIds2130968890_2130968890 = 0;
	public static int attrIds2130968890_2130968892 = 2;
	public static int attrIds2130968890_2130968893 = 3;
	public static int attrIds2130968890_2130968894 = 4;
	public static int attrIds2130968890_2130968895 = 5;
	public static int[] attrIds2130969145 = {
			2130969145 };
	public static int attrIds2130969145_2130969145 = 0;
	public static int[] attrIds2130969667 = {
			2130969667 };
	public static int attrIds2130969667_2130969667 = 0;
	/**
	 * Eleven ids; the last, 2130969846, is at index 10, matching the array length of 11.
	 */
	public static int[] attrIds2130968649 = {
			2130968649,
			2130969024,
			2130969028,
			2130969038,
			2130969577,
			2130969578,
			2130969582,
			2130969583,
			2130969844,
			2130969845,
			2130969846 };
	public static int attrIds2130968649_2130968649 = 0;
	public static int attrIds2130968649_2130969024 = 1;
	public static int attrIds2130968649_2130969028 = 2;
	public static int attrIds2130968649_2130969038 = 3;
	public static int attrIds2130968649_2130969577 = 4;
	public static int attrIds2130968649_2130969578 = 5;
	public static int attrIds2130968649_2130969582 = 6;
	public static int attrIds2130968649_2130969583 = 7;
	public static int attrIds2130968649_2130969844 = 8;
	public static int attrIds2130968649_2130969845 = 9;
	public static int attrIds2130968649_2130969846 = 10;
	/**
	 * Sixteen ids whose consecutive runs are broken, for example 2130969023 followed by 2130969029
	 * at index 3; the indexes still run 0 to 15 without gaps.
	 */
	public static int[] attrIds2130969021 = {
			2130969021,
			2130969022,
			2130969023,
			2130969029,
			2130969030,
			2130969031,
			2130969032,
			2130969033,
			2130969034,
			2130969035,
			2130969036,
			2130969037,
			2130969039,
			2130969040,
			2130969041,
			2130969042 };
	public static int attrIds2130969021_2130969021 = 0;
	public static int attrIds2130969021_2130969022 = 1;
	public static int attrIds2130969021_2130969023 = 2;
	public static int attrIds2130969021_2130969029 = 3;
	public static int attrIds2130969021_2130969030 = 4;
	public static int attrIds2130969021_2130969031 = 5;
	public static int attrIds2130969021_2130969032 = 6;
	public static int attrIds2130969021_2130969033 = 7;
	public static int attrIds2130969021_2130969034 = 8;
	public static int attrIds2130969021_2130969035 = 9;
	public static int attrIds2130969021_2130969036 = 10;
	public static int attrIds2130969021_2130969037 = 11;
	public static int attrIds2130969021_2130969039 = 12;
	public static int attrIds2130969021_2130969040 = 13;
	public static int attrIds2130969021_2130969041 = 14;
	public static int attrIds2130969021_2130969042 = 15;
	public static int[] attrIds2130968948 = {
			2130968948,
			2130968949,
			2130968950 };
	public static int attrIds2130968948_2130968948 = 0;
	public static int attrIds2130968948_2130968949 = 1;
	public static int attrIds2130968948_2130968950 = 2;
	/**
	 * Three ids, of which only the middle one, 2130969585, has an index field, with the value 1.
	 */
	public static int[] attrIds2130969451 = {
			2130969451,
			2130969585,
			2130969619 };
	public static int attrIds2130969451_2130969585 = 1;
	public static int[] attrIds2130969312 = {
			2130969312,
			2130969314,
			2130969448,
			2130969449 };
	public static int attrIds2130969312_2130969312 = 0;
	public static int attrIds2130969312_2130969314 = 1;
	public static int attrIds2130969312_2130969448 = 2;
	public static int attrIds2130969312_2130969449 = 3;
	public static int[] attrIds2130969150 = {
			2130969150,
			2130969613,
			2130969616,
			2130969877,
			2130969878 };
	public static int attrIds2130969150_2130969150 = 0;
	public static int attrIds2130969150_2130969613 = 1;
	public static int attrIds2130969150_2130969616 = 2;
	public static int attrIds2130969150_2130969877 = 3;
	public static int attrIds2130969150_2130969878 = 4;
	public static int[] attrIds2130969794 = {
			2130969794,
			2130969795,
			2130969801,
			2130969804 };
	public static int attrIds2130969794_2130969794 = 0;
	public static int attrIds2130969794_2130969795 = 1;
	public static int attrIds2130969794_2130969801 = 2;
	public static int attrIds2130969794_2130969804 = 3;
	/**
	 * Fourteen ids at indexes 0 to 13; the two largest, 2130969882 and 2130969883, sit last at 12
	 * and 13.
	 */
	public static int[] attrIds2130968941 = {
			2130968941,
			2130968946,
			2130969136,
			2130969139,
			2130969355,
			2130969584,
			2130969643,
			2130969739,
			2130969745,
			2130969748,
			2130969749,
			2130969750,
			2130969882,
			2130969883 };
	public static int attrIds2130968941_2130968941 = 0;
	public static int attrIds2130968941_2130968946 = 1;
	public static int attrIds2130968941_2130969136 = 2;
	public static int attrIds2130968941_2130969139 = 3;
	public static int attrIds2130968941_2130969355 = 4;
	public static int attrIds2130968941_2130969584 = 5;
	public static int attrIds2130968941_2130969643 = 6;
	public static int attrIds2130968941_2130969739 = 7;
	public static int attrIds2130968941_2130969745 = 8;
	public static int attrIds2130968941_2130969748 = 9;
	public static int attrIds2130968941_2130969749 = 10;
	public static int attrIds2130968941_2130969750 = 11;
	public static int attrIds2130968941_2130969882 = 12;
	public static int attrIds2130968941_2130969883 = 13;
	public static int[] attrIds2130968657 = {
			2130968657,
			2130968922,
			2130968990,
			2130968996,
			2130968997,
			2130968998,
			2130969147,
			2130969310,
			2130969516,
			2130969569,
			2130969614,
			2130969615 };
	public static int attrIds2130968657_2130968657 = 0;
	public static int attrIds2130968657_2130968922 = 1;
	public static int attrIds2130968657_2130968990 = 2;
	public static int attrIds2130968657_2130968996 = 3;
	public static int attrIds2130968657_2130968997 = 4;
	public static int attrIds2130968657_2130968998 = 5;
	public static int attrIds2130968657_2130969147 = 6;
	public static int attrIds2130968657_2130969310 = 7;
	public static int attrIds2130968657_2130969516 = 8;
	public static int attrIds2130968657_2130969569 = 9;
	public static int attrIds2130968657_2130969614 = 10;
	public static int attrIds2130968657_2130969615 = 11;
	/**
	 * Fourteen ids with no index fields declared; positions follow from the ascending order, so
	 * 2130969302 is last at index 13.
	 */
	public static int[] attrIds2130969278 = {
			2130969278,
			2130969282,
			2130969283,
			2130969284,
			2130969285,
			2130969286,
			2130969287,
			2130969288,
			2130969290,
			2130969292,
			2130969294,
			2130969296,
			2130969301,
			2130969302 };
	/**
	 * Also holds 2130968891, which sits at index 2 here but at index 1 in attrIds2130968890, so an
	 * index is meaningful only together with its own array.
	 */
	public static int[] attrIds2130968703 = {
			2130968703,
			2130968704,
			2130968891,
			2130969305,
			2130969306,
			2130969550,
			2130969551,
			2130969876 };
	public static int attrIds2130968703_2130968703 = 0;
	public static int attrIds2130968703_2130968704 = 1;
	public static int attrIds2130968703_2130968891 = 2;
	public static int attrIds2130968703_2130969305 = 3;
	public static int attrIds2130968703_2130969306 = 4;
	public static int attrIds2130968703_2130969550 = 5;
	public static int attrIds2130968703_2130969551 = 6;
	public static int attrIds2130968703_2130969876 = 7;
	public static int[] attrIds2130968660 = {
			2130968660,
			2130969479,
			2130969523,
			2130969680,
			2130969828,
			2130969917 };
	public static int attrIds2130968660_2130968660 = 0;
	public static int attrIds2130968660_2130969479 = 1;
	public static int attrIds2130968660_2130969523 = 2;
	public static int attrIds2130968660_2130969680 = 3;
	public static int attrIds2130968660_2130969828 = 4;
	public static int attrIds2130968660_2130969917 = 5;
	/**
	 * Three consecutive ids, with no index fields declared.
	 */
	public static int[] attrIds2130969579 = {
			2130969579,
			2130969580,
			2130969581 };
	/**
	 * The values in this array and in attrIds2130969594 interleave; for example, 2130969594 lies
	 * between 2130969593 and 2130969595 but is kept only in the other array, where it is index 0.
	 */
	public static int[] attrIds2130969590 = {
			2130969590,
			2130969591,
			2130969592,
			2130969593,
			2130969595,
			2130969596,
			2130969597,
			2130969599,
			2130969601,
			2130969602,
			2130969604,
			2130969606,
			2130969608,
			2130969610,
			2130969612 };
	public static int attrIds2130969590_2130969590 = 0;
	public static int attrIds2130969590_2130969591 = 1;
	public static int attrIds2130969590_2130969592 = 2;
	public static int attrIds2130969590_2130969593 = 3;
	public static int attrIds2130969590_2130969595 = 4;
	public static int attrIds2130969590_2130969596 = 5;
	public static int attrIds2130969590_2130969597 = 6;
	public static int attrIds2130969590_2130969599 = 7;
	public static int attrIds2130969590_2130969601 = 8;
	public static int attrIds2130969590_2130969602 = 9;
	public static int attrIds2130969590_2130969604 = 10;
	public static int attrIds2130969590_2130969606 = 11;
	public static int attrIds2130969590_2130969608 = 12;
	public static int attrIds2130969590_2130969610 = 13;
	public static int attrIds2130969590_2130969612 = 14;
	/**
	 * Eight ids at positions 0 to 7, each falling in a gap of attrIds2130969590, so the two arrays
	 * share no entry.
	 */
	public static int[] attrIds2130969594 = {
			2130969594,
			2130969598,
			2130969600,
			2130969603,
			2130969605,
			2130969607,
			2130969609,
			2130969611 };
	public static int attrIds2130969594_2130969594 = 0;
	public static int attrIds2130969594_2130969598 = 1;
	public static int attrIds2130969594_2130969600 = 2;
	public static int attrIds2130969594_2130969603 = 3;
	public static int attrIds2130969594_2130969605 = 4;
	public static int attrIds2130969594_2130969607 = 5;
	public static int attrIds2130969594_2130969609 = 6;
	public static int attrIds2130969594_2130969611 = 7;
	/**
	 * The two much smaller ids, 16843071 and 16843072, take indexes 0 and 1 because they sort
	 * before every larger entry; the remaining thirteen ids fill indexes 2 to 14.
	 */
	public static int[] attrIds16843071 = {
			16843071,
			16843072,
			2130968869,
			2130969630,
			2130969631,
			2130969632,
			2130969633,
			2130969634,
			2130969635,
			2130969636,
			2130969637,
			2130969638,
			2130969639,
			2130969640,
			2130969641 };
	public static int attrIds16843071_16843071 = 0;
	public static int attrIds16843071_16843072 = 1;
	public static int attrIds16843071_2130968869 = 2;
	public static int attrIds16843071_2130969630 = 3;
	public static int attrIds16843071_2130969631 = 4;
	public static int attrIds16843071_2130969632 = 5;
	public static int attrIds16843071_2130969633 = 6;
	public static int attrIds16843071_2130969634 = 7;
	public static int attrIds16843071_2130969635 = 8;
	public static int attrIds16843071_2130969636 = 9;
	public static int attrIds16843071_2130969637 = 10;
	public static int attrIds16843071_2130969638 = 11;
	public static int attrIds16843071_2130969639 = 12;
	public static int attrIds16843071_2130969640 = 13;
	public static int attrIds16843071_2130969641 = 14;
	/**
	 * Five ids, with index fields for positions 0, 1, 2 and 4; 2130969662 at position 3 has no
	 * field.
	 */
	public static int[] attrIds2130969144 = {
			2130969144,
			2130969336,
			2130969572,
			2130969662,
			2130969903 };
	public static int attrIds2130969144_2130969144 = 0;
	public static int attrIds2130969144_2130969336 = 1;
	public static int attrIds2130969144_2130969572 = 2;
	public static int attrIds2130969144_2130969903 = 4;
	public static int[] attrIds2130968980 = {
			2130968980 };
	public static int attrIds2130968980_2130968980 = 0;
	public static int[] attrIds2130969678 = {
			2130969678,
			2130969679 };
	public static int attrIds2130969678_2130969678 = 0;
	public static int attrIds2130969678_2130969679 = 1;
	/**
	 * Twenty-one consecutive ids from 2130969182 to 2130969202, so each index equals the id minus
	 * 2130969182; for example, 2130969192 gives 10.
	 */
	public static int[] attrIds2130969182 = {
			2130969182,
			2130969183,
			2130969184,
			2130969185,
			2130969186,
			2130969187,
			2130969188,
			2130969189,
			2130969190,
			2130969191,
			2130969192,
			2130969193,
			2130969194,
			2130969195,
			2130969196,
			2130969197,
			2130969198,
			2130969199,
			2130969200,
			2130969201,
			2130969202 };
	public static int attrIds2130969182_2130969182 = 0;
	public static int attrIds2130969182_2130969183 = 1;
	public static int attrIds2130969182_2130969184 = 2;
	public static int attrIds2130969182_2130969185 = 3;
	public static int attrIds2130969182_2130969186 = 4;
	public static int attrIds2130969182_2130969187 = 5;
	public static int attrIds2130969182_2130969188 = 6;
	public static int attrIds2130969182_2130969189 = 7;
	public static int attrIds2130969182_2130969190 = 8;
	public static int attrIds2130969182_2130969191 = 9;
	public static int attrIds2130969182_2130969192 = 10;
	public static int attrIds2130969182_2130969193 = 11;
	public static int attrIds2130969182_2130969194 = 12;
	public static int attrIds2130969182_2130969195 = 13;
	public static int attrIds2130969182_2130969196 = 14;
	public static int attrIds2130969182_2130969197 = 15;
	public static int attrIds2130969182_2130969198 = 16;
	public static int attrIds2130969182_2130969199 = 17;
	public static int attrIds2130969182_2130969200 = 18;
	public static int attrIds2130969182_2130969201 = 19;
	public static int attrIds2130969182_2130969202 = 20;
	public static int[] attrIds2130969918 = {
			2130969918 };
	public static int attrIds2130969918_2130969918 = 0;
	/**
	 * Ten consecutive ids from 2130969527 to 2130969536, so each index is the id minus 2130969527;
	 * for example, 2130969536 gives 9.
	 */
	public static int[] attrIds2130969527 = {
			2130969527,
			2130969528,
			2130969529,
			2130969530,
			2130969531,
			2130969532,
			2130969533,
			2130969534,
			2130969535,
			2130969536 };
	public static int attrIds2130969527_2130969527 = 0;
	public static int attrIds2130969527_2130969528 = 1;
	public static int attrIds2130969527_2130969529 = 2;
	public static int attrIds2130969527_2130969530 = 3;
	public static int attrIds2130969527_2130969531 = 4;
	public static int attrIds2130969527_2130969532 = 5;
	public static int attrIds2130969527_2130969533 = 6;
	public static int attrIds2130969527_2130969534 = 7;
	public static int attrIds2130969527_2130969535 = 8;
	public static int attrIds2130969527_2130969536 = 9;
	/**
	 * Four ids at indexes 0 to 3; the first two are consecutive, and the last two lie far above
	 * them.
	 */
	public static int[] attrIds2130968578 = {
			2130968578,
			2130968579,
			2130969393,
			2130969402 };
	public static int attrIds2130968578_2130968578 = 0;
	public static int attrIds2130968578_2130968579 = 1;
	public static int attrIds2130968578_2130969393 = 2;
	public static int attrIds2130968578_2130969402 = 3;
}
