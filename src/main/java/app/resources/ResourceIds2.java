/*
 * Holds two groups of public static int values that other code reads by field name: a long numeric
 * group whose initializers are integer literals, each equal to the digits in the field's own name,
 * and a named group whose values are copied from members of R.id. There are no methods and no
 * instance state; all values are shared static state, set in declaration order when the class is
 * first initialized. No field is final, so none is a compile-time constant: callers read the
 * current value at run time, and these fields cannot be used as switch case labels. Nothing in the
 * class writes a field after its initializer has run.
 */
package app.resources;

/**
 * Abstract with no abstract members, so the compiler rejects new ResourceIds2() even though the
 * implicit constructor is public. Every member is static and is reached through the class name,
 * such as ResourceIds2.toolbar, never through an instance. Any field can be reassigned from
 * outside because none is final, and every reader then sees the new value.
 */
public abstract class ResourceIds2 {
  /**
   * Each value here is the integer spelled in the field's name, but to the compiler the name and
   * the value are separate. Editing one leaves the other unchanged, so a renamed field or a
   * changed literal no longer lets a reader get the value from the name. Declaration order is not
   * numeric order. This first run climbs to id2131298283, and the next field, id2131296411, drops
   * back near the bottom. Any lookup over these values must therefore match on the value itself
   * and not on position or sorted order.
   */
  public static int id2131296410 = 2131296410;
  public static int id2131296547 = 2131296547;
  public static int id2131296607 = 2131296607;
  public static int id2131296695 = 2131296695;
  public static int id2131296802 = 2131296802;
  
  public static int id2131296895 = 2131296895;
  
  public static int id2131296978 = 2131296978;
  
  public static int id2131297084 = 2131297084;
  
  public static int id2131297156 = 2131297156;
  
  public static int id2131297224 = 2131297224;
  
  public static int id2131297320 = 2131297320;
  
  public static int id2131297425 = 2131297425;
  
  public static int id2131297550 = 2131297550;
  
  public static int id2131297620 = 2131297620;
  
  public static int id2131297711 = 2131297711;
  
  public static int id2131297783 = 2131297783;
  
  public static int id2131297870 = 2131297870;
  
  public static int id2131297947 = 2131297947;
  
  public static int id2131298033 = 2131298033;
  
  public static int id2131298148 = 2131298148;
  
  public static int id2131298224 = 2131298224;
  
  public static int id2131298283 = 2131298283;
  
  /**
   * A new run starts here at 2131296411, one above the first value of the previous run. Each field
   * sits a little above the field in the same position in that run, though the gap varies:
   * 2131296547 becomes 2131296548, but 2131296607 becomes 2131296610. The gaps between
   * corresponding fields cannot be computed from a fixed offset.
   */
  public static int id2131296411 = 2131296411;
  
  public static int id2131296548 = 2131296548;
  
  public static int id2131296610 = 2131296610;
  
  public static int id2131296696 = 2131296696;
  
  public static int id2131296803 = 2131296803;
  
  public static int id2131296896 = 2131296896;
  
  public static int id2131296979 = 2131296979;
  
  public static int id2131297085 = 2131297085;
  
  public static int id2131297157 = 2131297157;
  
  public static int id2131297225 = 2131297225;
  
  public static int id2131297324 = 2131297324;
  
  public static int id2131297426 = 2131297426;
  
  public static int id2131297556 = 2131297556;
  
  public static int id2131297626 = 2131297626;
  
  public static int id2131297712 = 2131297712;
  
  public static int id2131297784 = 2131297784;
  
  public static int id2131297871 = 2131297871;
  
  public static int id2131297948 = 2131297948;
  
  public static int id2131298034 = 2131298034;
  
  public static int id2131298150 = 2131298150;
  
  public static int id2131298226 = 2131298226;
  
  public static int id2131298284 = 2131298284;
  
  public static int id2131296413 = 2131296413;
  
  public static int id2131296549 = 2131296549;
  
  public static int id2131296611 = 2131296611;
  
  public static int id2131296697 = 2131296697;
  
  public static int id2131296804 = 2131296804;
  
  public static int id2131296897 = 2131296897;
  
  public static int id2131296980 = 2131296980;
  
  public static int id2131297089 = 2131297089;
  
  public static int id2131297160 = 2131297160;
  
  public static int id2131297226 = 2131297226;
  
  public static int id2131297325 = 2131297325;
  
  public static int id2131297427 = 2131297427;
  
  public static int id2131297560 = 2131297560;
  
  public static int id2131297631 = 2131297631;
  
  public static int id2131297713 = 2131297713;
  
  public static int id2131297785 = 2131297785;
  
  public static int id2131297872 = 2131297872;
  
  public static int id2131297956 = 2131297956;
  
  public static int id2131298036 = 2131298036;
  
  public static int id2131298151 = 2131298151;
  
  public static int id2131298227 = 2131298227;
  
  public static int id2131298290 = 2131298290;
  
  public static int id2131296414 = 2131296414;
  
  public static int id2131296551 = 2131296551;
  
  public static int id2131296612 = 2131296612;
  
  public static int id2131296698 = 2131296698;
  
  public static int id2131296805 = 2131296805;
  
  public static int id2131296898 = 2131296898;
  
  public static int id2131296983 = 2131296983;
  
  public static int id2131297090 = 2131297090;
  
  public static int id2131297162 = 2131297162;
  
  public static int id2131297227 = 2131297227;
  
  public static int id2131297326 = 2131297326;
  
  public static int id2131297428 = 2131297428;
  
  public static int id2131297561 = 2131297561;
  
  public static int id2131297636 = 2131297636;
  
  public static int id2131297714 = 2131297714;
  
  public static int id2131297786 = 2131297786;
  
  public static int id2131297873 = 2131297873;
  
  public static int id2131297965 = 2131297965;
  
  public static int id2131298037 = 2131298037;
  
  public static int id2131298153 = 2131298153;
  
  public static int id2131298228 = 2131298228;
  
  public static int id2131298291 = 2131298291;
  
  public static int id2131296415 = 2131296415;
  
  public static int id2131296552 = 2131296552;
  
  public static int id2131296613 = 2131296613;
  
  public static int id2131296699 = 2131296699;
  
  public static int id2131296806 = 2131296806;
  
  public static int id2131296902 = 2131296902;
  
  public static int id2131296984 = 2131296984;
  
  public static int id2131297095 = 2131297095;
  
  public static int id2131297163 = 2131297163;
  
  public static int id2131297228 = 2131297228;
  
  public static int id2131297328 = 2131297328;
  
  public static int id2131297429 = 2131297429;
  
  public static int id2131297562 = 2131297562;
  
  public static int id2131297637 = 2131297637;
  
  public static int id2131297715 = 2131297715;
  
  public static int id2131297788 = 2131297788;
  
  public static int id2131297874 = 2131297874;
  
  public static int id2131297968 = 2131297968;
  
  public static int id2131298038 = 2131298038;
  
  public static int id2131298154 = 2131298154;
  
  public static int id2131298229 = 2131298229;
  
  /**
   * 2131298292 is the largest literal in the class. Integer.MAX_VALUE is 2147483647, which leaves
   * a margin of 16185355. Every literal here is therefore a valid int without a long suffix, and
   * adding any offset smaller than that margin stays inside int range.
   */
  public static int id2131298292 = 2131298292;
  
  /**
   * This run has 21 fields and ends at id2131298230, while the run before it has 22 fields. Run
   * lengths differ, so a field cannot be located by counting a fixed stride from the start of a
   * run.
   */
  public static int id2131296421 = 2131296421;
  
  public static int id2131296553 = 2131296553;
  
  public static int id2131296614 = 2131296614;
  
  public static int id2131296700 = 2131296700;
  
  public static int id2131296807 = 2131296807;
  
  public static int id2131296905 = 2131296905;
  
  public static int id2131296985 = 2131296985;
  
  public static int id2131297096 = 2131297096;
  
  public static int id2131297164 = 2131297164;
  
  public static int id2131297229 = 2131297229;
  
  public static int id2131297329 = 2131297329;
  
  public static int id2131297431 = 2131297431;
  
  public static int id2131297563 = 2131297563;
  
  public static int id2131297640 = 2131297640;
  
  public static int id2131297716 = 2131297716;
  
  public static int id2131297789 = 2131297789;
  
  public static int id2131297877 = 2131297877;
  
  public static int id2131297970 = 2131297970;
  
  public static int id2131298039 = 2131298039;
  
  public static int id2131298157 = 2131298157;
  
  public static int id2131298230 = 2131298230;
  
  public static int id2131296422 = 2131296422;
  
  public static int id2131296554 = 2131296554;
  
  public static int id2131296615 = 2131296615;
  
  public static int id2131296701 = 2131296701;
  
  public static int id2131296808 = 2131296808;
  
  public static int id2131296906 = 2131296906;
  
  public static int id2131296986 = 2131296986;
  
  public static int id2131297097 = 2131297097;
  
  public static int id2131297166 = 2131297166;
  
  public static int id2131297230 = 2131297230;
  
  public static int id2131297331 = 2131297331;
  
  public static int id2131297432 = 2131297432;
  
  public static int id2131297565 = 2131297565;
  
  public static int id2131297641 = 2131297641;
  
  public static int id2131297717 = 2131297717;
  
  public static int id2131297790 = 2131297790;
  
  public static int id2131297880 = 2131297880;
  
  public static int id2131297971 = 2131297971;
  
  public static int id2131298040 = 2131298040;
  
  public static int id2131298158 = 2131298158;
  
  public static int id2131298231 = 2131298231;
  
  public static int id2131296423 = 2131296423;
  
  public static int id2131296555 = 2131296555;
  
  public static int id2131296616 = 2131296616;
  
  public static int id2131296702 = 2131296702;
  
  public static int id2131296809 = 2131296809;
  
  public static int id2131296908 = 2131296908;
  
  public static int id2131296987 = 2131296987;
  
  public static int id2131297098 = 2131297098;
  
  public static int id2131297168 = 2131297168;
  
  public static int id2131297231 = 2131297231;
  
  public static int id2131297332 = 2131297332;
  
  public static int id2131297434 = 2131297434;
  
  public static int id2131297568 = 2131297568;
  
  public static int id2131297643 = 2131297643;
  
  public static int id2131297718 = 2131297718;
  
  public static int id2131297792 = 2131297792;
  
  public static int id2131297881 = 2131297881;
  
  public static int id2131297975 = 2131297975;
  
  public static int id2131298041 = 2131298041;
  
  public static int id2131298160 = 2131298160;
  
  public static int id2131298234 = 2131298234;
  
  public static int id2131296424 = 2131296424;
  
  public static int id2131296556 = 2131296556;
  
  public static int id2131296617 = 2131296617;
  
  public static int id2131296703 = 2131296703;
  
  public static int id2131296810 = 2131296810;
  
  public static int id2131296909 = 2131296909;
  
  public static int id2131296988 = 2131296988;
  
  public static int id2131297099 = 2131297099;
  
  public static int id2131297169 = 2131297169;
  
  public static int id2131297233 = 2131297233;
  
  public static int id2131297333 = 2131297333;
  
  public static int id2131297437 = 2131297437;
  
  public static int id2131297569 = 2131297569;
  
  public static int id2131297644 = 2131297644;
  
  public static int id2131297719 = 2131297719;
  
  public static int id2131297793 = 2131297793;
  
  public static int id2131297882 = 2131297882;
  
  public static int id2131297976 = 2131297976;
  
  public static int id2131298056 = 2131298056;
  
  public static int id2131298161 = 2131298161;
  
  public static int id2131298235 = 2131298235;
  
  /**
   * The run start jumps from 2131296424 to 2131296456 here, a step of 32. Earlier run starts rose
   * by one to six at a time, so the spacing between runs is uneven too.
   */
  public static int id2131296456 = 2131296456;
  
  public static int id2131296557 = 2131296557;
  
  public static int id2131296618 = 2131296618;
  
  public static int id2131296726 = 2131296726;
  
  public static int id2131296811 = 2131296811;
  
  public static int id2131296912 = 2131296912;
  
  public static int id2131296989 = 2131296989;
  
  public static int id2131297100 = 2131297100;
  
  public static int id2131297171 = 2131297171;
  
  public static int id2131297236 = 2131297236;
  
  public static int id2131297334 = 2131297334;
  
  public static int id2131297462 = 2131297462;
  
  public static int id2131297571 = 2131297571;
  
  public static int id2131297646 = 2131297646;
  
  public static int id2131297720 = 2131297720;
  
  public static int id2131297794 = 2131297794;
  
  public static int id2131297883 = 2131297883;
  
  public static int id2131297977 = 2131297977;
  
  public static int id2131298057 = 2131298057;
  
  public static int id2131298162 = 2131298162;
  
  public static int id2131298236 = 2131298236;
  
  public static int id2131296457 = 2131296457;
  
  public static int id2131296558 = 2131296558;
  
  public static int id2131296619 = 2131296619;
  
  public static int id2131296727 = 2131296727;
  
  public static int id2131296812 = 2131296812;
  
  public static int id2131296917 = 2131296917;
  
  public static int id2131296990 = 2131296990;
  
  public static int id2131297101 = 2131297101;
  
  public static int id2131297172 = 2131297172;
  
  public static int id2131297237 = 2131297237;
  
  public static int id2131297335 = 2131297335;
  
  public static int id2131297463 = 2131297463;
  
  public static int id2131297573 = 2131297573;
  
  public static int id2131297648 = 2131297648;
  
  public static int id2131297721 = 2131297721;
  
  public static int id2131297798 = 2131297798;
  
  public static int id2131297884 = 2131297884;
  
  public static int id2131297978 = 2131297978;
  
  public static int id2131298058 = 2131298058;
  
  public static int id2131298163 = 2131298163;
  
  public static int id2131298237 = 2131298237;
  
  public static int id2131296458 = 2131296458;
  
  public static int id2131296559 = 2131296559;
  
  public static int id2131296620 = 2131296620;
  
  public static int id2131296732 = 2131296732;
  
  public static int id2131296813 = 2131296813;
  
  public static int id2131296918 = 2131296918;
  
  public static int id2131296991 = 2131296991;
  
  public static int id2131297102 = 2131297102;
  
  public static int id2131297173 = 2131297173;
  
  public static int id2131297238 = 2131297238;
  
  public static int id2131297336 = 2131297336;
  
  public static int id2131297467 = 2131297467;
  
  public static int id2131297574 = 2131297574;
  
  public static int id2131297649 = 2131297649;
  
  public static int id2131297722 = 2131297722;
  
  public static int id2131297799 = 2131297799;
  
  public static int id2131297885 = 2131297885;
  
  public static int id2131297979 = 2131297979;
  
  public static int id2131298063 = 2131298063;
  
  public static int id2131298165 = 2131298165;
  
  public static int id2131298238 = 2131298238;
  
  public static int id2131296459 = 2131296459;
  
  public static int id2131296560 = 2131296560;
  
  public static int id2131296621 = 2131296621;
  
  public static int id2131296733 = 2131296733;
  
  public static int id2131296814 = 2131296814;
  
  public static int id2131296919 = 2131296919;
  
  public static int id2131296992 = 2131296992;
  
  public static int id2131297103 = 2131297103;
  
  public static int id2131297174 = 2131297174;
  
  public static int id2131297239 = 2131297239;
  
  public static int id2131297337 = 2131297337;
  
  public static int id2131297469 = 2131297469;
  
  public static int id2131297575 = 2131297575;
  
  public static int id2131297650 = 2131297650;
  
  public static int id2131297723 = 2131297723;
  
  public static int id2131297800 = 2131297800;
  
  public static int id2131297886 = 2131297886;
  
  public static int id2131297981 = 2131297981;
  
  public static int id2131298072 = 2131298072;
  
  public static int id2131298166 = 2131298166;
  
  public static int id2131298240 = 2131298240;
  
  public static int id2131296465 = 2131296465;
  
  public static int id2131296561 = 2131296561;
  
  public static int id2131296623 = 2131296623;
  
  public static int id2131296735 = 2131296735;
  
  public static int id2131296815 = 2131296815;
  
  public static int id2131296920 = 2131296920;
  
  public static int id2131296994 = 2131296994;
  
  public static int id2131297104 = 2131297104;
  
  public static int id2131297175 = 2131297175;
  
  public static int id2131297240 = 2131297240;
  
  public static int id2131297338 = 2131297338;
  
  public static int id2131297470 = 2131297470;
  
  public static int id2131297576 = 2131297576;
  
  public static int id2131297651 = 2131297651;
  
  public static int id2131297724 = 2131297724;
  
  public static int id2131297801 = 2131297801;
  
  public static int id2131297887 = 2131297887;
  
  public static int id2131297982 = 2131297982;
  
  public static int id2131298076 = 2131298076;
  
  public static int id2131298167 = 2131298167;
  
  public static int id2131298241 = 2131298241;
  
  public static int id2131296466 = 2131296466;
  
  public static int id2131296563 = 2131296563;
  
  public static int id2131296624 = 2131296624;
  
  public static int id2131296736 = 2131296736;
  
  public static int id2131296817 = 2131296817;
  
  public static int id2131296921 = 2131296921;
  
  public static int id2131297019 = 2131297019;
  
  public static int id2131297105 = 2131297105;
  
  public static int id2131297177 = 2131297177;
  
  public static int id2131297241 = 2131297241;
  
  public static int id2131297339 = 2131297339;
  
  public static int id2131297471 = 2131297471;
  
  public static int id2131297579 = 2131297579;
  
  public static int id2131297652 = 2131297652;
  
  public static int id2131297725 = 2131297725;
  
  public static int id2131297802 = 2131297802;
  
  public static int id2131297890 = 2131297890;
  
  public static int id2131297983 = 2131297983;
  
  public static int id2131298084 = 2131298084;
  
  public static int id2131298168 = 2131298168;
  
  public static int id2131298242 = 2131298242;
  
  public static int id2131296471 = 2131296471;
  
  public static int id2131296564 = 2131296564;
  
  public static int id2131296629 = 2131296629;
  
  public static int id2131296742 = 2131296742;
  
  public static int id2131296820 = 2131296820;
  
  public static int id2131296926 = 2131296926;
  
  public static int id2131297022 = 2131297022;
  
  public static int id2131297106 = 2131297106;
  
  public static int id2131297178 = 2131297178;
  
  public static int id2131297243 = 2131297243;
  
  public static int id2131297340 = 2131297340;
  
  public static int id2131297472 = 2131297472;
  
  public static int id2131297581 = 2131297581;
  
  public static int id2131297654 = 2131297654;
  
  public static int id2131297726 = 2131297726;
  
  public static int id2131297803 = 2131297803;
  
  public static int id2131297891 = 2131297891;
  
  public static int id2131297984 = 2131297984;
  
  public static int id2131298085 = 2131298085;
  
  public static int id2131298169 = 2131298169;
  
  public static int id2131298243 = 2131298243;
  
  public static int id2131296472 = 2131296472;
  
  public static int id2131296565 = 2131296565;
  
  public static int id2131296631 = 2131296631;
  
  public static int id2131296743 = 2131296743;
  
  public static int id2131296821 = 2131296821;
  
  public static int id2131296927 = 2131296927;
  
  public static int id2131297027 = 2131297027;
  
  public static int id2131297107 = 2131297107;
  
  public static int id2131297179 = 2131297179;
  
  public static int id2131297244 = 2131297244;
  
  public static int id2131297341 = 2131297341;
  
  public static int id2131297479 = 2131297479;
  
  public static int id2131297582 = 2131297582;
  
  public static int id2131297656 = 2131297656;
  
  public static int id2131297727 = 2131297727;
  
  public static int id2131297804 = 2131297804;
  
  public static int id2131297894 = 2131297894;
  
  public static int id2131297990 = 2131297990;
  
  public static int id2131298086 = 2131298086;
  
  public static int id2131298170 = 2131298170;
  
  public static int id2131298244 = 2131298244;
  
  public static int id2131296473 = 2131296473;
  
  public static int id2131296566 = 2131296566;
  
  public static int id2131296632 = 2131296632;
  
  public static int id2131296744 = 2131296744;
  
  public static int id2131296822 = 2131296822;
  
  public static int id2131296928 = 2131296928;
  
  public static int id2131297028 = 2131297028;
  
  public static int id2131297108 = 2131297108;
  
  public static int id2131297180 = 2131297180;
  
  public static int id2131297249 = 2131297249;
  
  public static int id2131297342 = 2131297342;
  
  public static int id2131297480 = 2131297480;
  
  public static int id2131297583 = 2131297583;
  
  public static int id2131297657 = 2131297657;
  
  public static int id2131297728 = 2131297728;
  
  public static int id2131297805 = 2131297805;
  
  public static int id2131297895 = 2131297895;
  
  public static int id2131297992 = 2131297992;
  
  public static int id2131298088 = 2131298088;
  
  public static int id2131298171 = 2131298171;
  
  public static int id2131298245 = 2131298245;
  
  public static int id2131296475 = 2131296475;
  
  public static int id2131296567 = 2131296567;
  
  public static int id2131296641 = 2131296641;
  
  public static int id2131296745 = 2131296745;
  
  public static int id2131296823 = 2131296823;
  
  public static int id2131296929 = 2131296929;
  
  public static int id2131297029 = 2131297029;
  
  public static int id2131297109 = 2131297109;
  
  public static int id2131297181 = 2131297181;
  
  public static int id2131297250 = 2131297250;
  
  public static int id2131297343 = 2131297343;
  
  public static int id2131297481 = 2131297481;
  
  public static int id2131297584 = 2131297584;
  
  public static int id2131297658 = 2131297658;
  
  public static int id2131297729 = 2131297729;
  
  public static int id2131297806 = 2131297806;
  
  public static int id2131297897 = 2131297897;
  
  public static int id2131297994 = 2131297994;
  
  public static int id2131298096 = 2131298096;
  
  public static int id2131298172 = 2131298172;
  
  public static int id2131298246 = 2131298246;
  
  public static int id2131296476 = 2131296476;
  
  public static int id2131296568 = 2131296568;
  
  public static int id2131296642 = 2131296642;
  
  public static int id2131296749 = 2131296749;
  
  public static int id2131296824 = 2131296824;
  
  public static int id2131296930 = 2131296930;
  
  public static int id2131297030 = 2131297030;
  
  public static int id2131297114 = 2131297114;
  
  public static int id2131297182 = 2131297182;
  
  public static int id2131297251 = 2131297251;
  
  public static int id2131297345 = 2131297345;
  
  public static int id2131297487 = 2131297487;
  
  public static int id2131297585 = 2131297585;
  
  public static int id2131297660 = 2131297660;
  
  public static int id2131297730 = 2131297730;
  
  public static int id2131297807 = 2131297807;
  
  public static int id2131297898 = 2131297898;
  
  public static int id2131297995 = 2131297995;
  
  public static int id2131298097 = 2131298097;
  
  public static int id2131298173 = 2131298173;
  
  public static int id2131298247 = 2131298247;
  
  public static int id2131296477 = 2131296477;
  
  public static int id2131296569 = 2131296569;
  
  public static int id2131296643 = 2131296643;
  
  public static int id2131296750 = 2131296750;
  
  public static int id2131296825 = 2131296825;
  
  public static int id2131296931 = 2131296931;
  
  public static int id2131297031 = 2131297031;
  
  public static int id2131297115 = 2131297115;
  
  public static int id2131297183 = 2131297183;
  
  public static int id2131297252 = 2131297252;
  
  public static int id2131297346 = 2131297346;
  
  public static int id2131297488 = 2131297488;
  
  public static int id2131297586 = 2131297586;
  
  public static int id2131297662 = 2131297662;
  
  public static int id2131297731 = 2131297731;
  
  public static int id2131297808 = 2131297808;
  
  public static int id2131297901 = 2131297901;
  
  public static int id2131297996 = 2131297996;
  
  public static int id2131298098 = 2131298098;
  
  public static int id2131298174 = 2131298174;
  
  public static int id2131298248 = 2131298248;
  
  public static int id2131296478 = 2131296478;
  
  public static int id2131296570 = 2131296570;
  
  public static int id2131296644 = 2131296644;
  
  public static int id2131296751 = 2131296751;
  
  public static int id2131296826 = 2131296826;
  
  public static int id2131296932 = 2131296932;
  
  public static int id2131297032 = 2131297032;
  
  public static int id2131297116 = 2131297116;
  
  public static int id2131297184 = 2131297184;
  
  public static int id2131297253 = 2131297253;
  
  public static int id2131297347 = 2131297347;
  
  public static int id2131297489 = 2131297489;
  
  public static int id2131297587 = 2131297587;
  
  public static int id2131297664 = 2131297664;
  
  public static int id2131297732 = 2131297732;
  
  public static int id2131297810 = 2131297810;
  
  public static int id2131297907 = 2131297907;
  
  public static int id2131297998 = 2131297998;
  
  public static int id2131298099 = 2131298099;
  
  public static int id2131298175 = 2131298175;
  
  public static int id2131298249 = 2131298249;
  
  public static int id2131296480 = 2131296480;
  
  public static int id2131296571 = 2131296571;
  
  public static int id2131296645 = 2131296645;
  
  public static int id2131296753 = 2131296753;
  
  public static int id2131296827 = 2131296827;
  
  public static int id2131296936 = 2131296936;
  
  public static int id2131297034 = 2131297034;
  
  public static int id2131297118 = 2131297118;
  
  public static int id2131297185 = 2131297185;
  
  public static int id2131297254 = 2131297254;
  
  public static int id2131297348 = 2131297348;
  
  public static int id2131297490 = 2131297490;
  
  public static int id2131297590 = 2131297590;
  
  public static int id2131297665 = 2131297665;
  
  public static int id2131297733 = 2131297733;
  
  public static int id2131297811 = 2131297811;
  
  public static int id2131297908 = 2131297908;
  
  public static int id2131298000 = 2131298000;
  
  public static int id2131298100 = 2131298100;
  
  public static int id2131298178 = 2131298178;
  
  public static int id2131298250 = 2131298250;
  
  public static int id2131296486 = 2131296486;
  
  public static int id2131296572 = 2131296572;
  
  public static int id2131296646 = 2131296646;
  
  public static int id2131296756 = 2131296756;
  
  public static int id2131296828 = 2131296828;
  
  public static int id2131296937 = 2131296937;
  
  public static int id2131297035 = 2131297035;
  
  public static int id2131297119 = 2131297119;
  
  public static int id2131297186 = 2131297186;
  
  public static int id2131297255 = 2131297255;
  
  public static int id2131297349 = 2131297349;
  
  public static int id2131297491 = 2131297491;
  
  public static int id2131297591 = 2131297591;
  
  public static int id2131297670 = 2131297670;
  
  public static int id2131297734 = 2131297734;
  
  public static int id2131297812 = 2131297812;
  
  public static int id2131297909 = 2131297909;
  
  public static int id2131298001 = 2131298001;
  
  public static int id2131298101 = 2131298101;
  
  public static int id2131298179 = 2131298179;
  
  public static int id2131298251 = 2131298251;
  
  public static int id2131296487 = 2131296487;
  
  public static int id2131296573 = 2131296573;
  
  public static int id2131296647 = 2131296647;
  
  public static int id2131296757 = 2131296757;
  
  public static int id2131296829 = 2131296829;
  
  public static int id2131296939 = 2131296939;
  
  public static int id2131297036 = 2131297036;
  
  public static int id2131297120 = 2131297120;
  
  public static int id2131297187 = 2131297187;
  
  public static int id2131297256 = 2131297256;
  
  public static int id2131297350 = 2131297350;
  
  public static int id2131297492 = 2131297492;
  
  public static int id2131297592 = 2131297592;
  
  public static int id2131297671 = 2131297671;
  
  public static int id2131297735 = 2131297735;
  
  public static int id2131297813 = 2131297813;
  
  public static int id2131297910 = 2131297910;
  
  public static int id2131298002 = 2131298002;
  
  public static int id2131298102 = 2131298102;
  
  public static int id2131298180 = 2131298180;
  
  public static int id2131298252 = 2131298252;
  
  public static int id2131296488 = 2131296488;
  
  public static int id2131296574 = 2131296574;
  
  public static int id2131296655 = 2131296655;
  
  public static int id2131296758 = 2131296758;
  
  public static int id2131296832 = 2131296832;
  
  public static int id2131296940 = 2131296940;
  
  public static int id2131297037 = 2131297037;
  
  public static int id2131297121 = 2131297121;
  
  public static int id2131297188 = 2131297188;
  
  public static int id2131297260 = 2131297260;
  
  public static int id2131297351 = 2131297351;
  
  public static int id2131297493 = 2131297493;
  
  public static int id2131297593 = 2131297593;
  
  public static int id2131297674 = 2131297674;
  
  public static int id2131297736 = 2131297736;
  
  public static int id2131297815 = 2131297815;
  
  public static int id2131297911 = 2131297911;
  
  public static int id2131298003 = 2131298003;
  
  public static int id2131298103 = 2131298103;
  
  public static int id2131298183 = 2131298183;
  
  public static int id2131298253 = 2131298253;
  
  /**
   * 2131296314 is the smallest value in the class and lies below the first value of every earlier
   * run, so the runs are not ordered even by their first elements. The whole numeric group spans
   * 2131298292 minus 2131296314, which is 1978, and the values are scattered across that span.
   */
  public static int id2131296314 = 2131296314;
  
  public static int id2131296495 = 2131296495;
  
  public static int id2131296575 = 2131296575;
  
  public static int id2131296664 = 2131296664;
  
  public static int id2131296759 = 2131296759;
  
  public static int id2131296833 = 2131296833;
  
  public static int id2131296942 = 2131296942;
  
  public static int id2131297039 = 2131297039;
  
  public static int id2131297122 = 2131297122;
  
  public static int id2131297189 = 2131297189;
  
  public static int id2131297263 = 2131297263;
  
  public static int id2131297352 = 2131297352;
  
  public static int id2131297495 = 2131297495;
  
  public static int id2131297594 = 2131297594;
  
  public static int id2131297675 = 2131297675;
  
  public static int id2131297737 = 2131297737;
  
  public static int id2131297816 = 2131297816;
  
  public static int id2131297912 = 2131297912;
  
  public static int id2131298004 = 2131298004;
  
  public static int id2131298104 = 2131298104;
  
  public static int id2131298184 = 2131298184;
  
  public static int id2131298254 = 2131298254;
  
  public static int id2131296317 = 2131296317;
  
  public static int id2131296501 = 2131296501;
  
  public static int id2131296576 = 2131296576;
  
  public static int id2131296665 = 2131296665;
  
  public static int id2131296761 = 2131296761;
  
  public static int id2131296834 = 2131296834;
  
  public static int id2131296943 = 2131296943;
  
  public static int id2131297040 = 2131297040;
  
  public static int id2131297129 = 2131297129;
  
  public static int id2131297190 = 2131297190;
  
  public static int id2131297264 = 2131297264;
  
  public static int id2131297354 = 2131297354;
  
  public static int id2131297497 = 2131297497;
  
  public static int id2131297595 = 2131297595;
  
  public static int id2131297680 = 2131297680;
  
  public static int id2131297738 = 2131297738;
  
  public static int id2131297817 = 2131297817;
  
  public static int id2131297913 = 2131297913;
  
  public static int id2131298005 = 2131298005;
  
  public static int id2131298105 = 2131298105;
  
  public static int id2131298185 = 2131298185;
  
  public static int id2131298255 = 2131298255;
  
  public static int id2131296332 = 2131296332;
  
  public static int id2131296504 = 2131296504;
  
  public static int id2131296577 = 2131296577;
  
  public static int id2131296666 = 2131296666;
  
  public static int id2131296762 = 2131296762;
  
  public static int id2131296835 = 2131296835;
  
  public static int id2131296945 = 2131296945;
  
  public static int id2131297041 = 2131297041;
  
  public static int id2131297130 = 2131297130;
  
  public static int id2131297191 = 2131297191;
  
  public static int id2131297265 = 2131297265;
  
  public static int id2131297355 = 2131297355;
  
  public static int id2131297498 = 2131297498;
  
  public static int id2131297596 = 2131297596;
  
  public static int id2131297681 = 2131297681;
  
  public static int id2131297739 = 2131297739;
  
  public static int id2131297818 = 2131297818;
  
  public static int id2131297914 = 2131297914;
  
  public static int id2131298006 = 2131298006;
  
  public static int id2131298107 = 2131298107;
  
  public static int id2131298186 = 2131298186;
  
  public static int id2131298256 = 2131298256;
  
  public static int id2131296336 = 2131296336;
  
  public static int id2131296506 = 2131296506;
  
  public static int id2131296578 = 2131296578;
  
  public static int id2131296667 = 2131296667;
  
  public static int id2131296763 = 2131296763;
  
  public static int id2131296836 = 2131296836;
  
  public static int id2131296946 = 2131296946;
  
  public static int id2131297042 = 2131297042;
  
  public static int id2131297131 = 2131297131;
  
  public static int id2131297192 = 2131297192;
  
  public static int id2131297266 = 2131297266;
  
  public static int id2131297357 = 2131297357;
  
  public static int id2131297499 = 2131297499;
  
  public static int id2131297597 = 2131297597;
  
  public static int id2131297682 = 2131297682;
  
  public static int id2131297740 = 2131297740;
  
  public static int id2131297820 = 2131297820;
  
  public static int id2131297915 = 2131297915;
  
  public static int id2131298007 = 2131298007;
  
  public static int id2131298109 = 2131298109;
  
  public static int id2131298187 = 2131298187;
  
  public static int id2131298257 = 2131298257;
  
  public static int id2131296337 = 2131296337;
  
  public static int id2131296510 = 2131296510;
  
  public static int id2131296579 = 2131296579;
  
  public static int id2131296669 = 2131296669;
  
  public static int id2131296764 = 2131296764;
  
  public static int id2131296837 = 2131296837;
  
  public static int id2131296947 = 2131296947;
  
  public static int id2131297043 = 2131297043;
  
  public static int id2131297132 = 2131297132;
  
  public static int id2131297193 = 2131297193;
  
  public static int id2131297267 = 2131297267;
  
  public static int id2131297358 = 2131297358;
  
  public static int id2131297516 = 2131297516;
  
  public static int id2131297598 = 2131297598;
  
  public static int id2131297689 = 2131297689;
  
  public static int id2131297741 = 2131297741;
  
  public static int id2131297822 = 2131297822;
  
  public static int id2131297916 = 2131297916;
  
  public static int id2131298008 = 2131298008;
  
  public static int id2131298110 = 2131298110;
  
  public static int id2131298188 = 2131298188;
  
  public static int id2131298258 = 2131298258;
  
  public static int id2131296338 = 2131296338;
  
  public static int id2131296511 = 2131296511;
  
  public static int id2131296580 = 2131296580;
  
  public static int id2131296670 = 2131296670;
  
  public static int id2131296768 = 2131296768;
  
  public static int id2131296838 = 2131296838;
  
  public static int id2131296953 = 2131296953;
  
  public static int id2131297046 = 2131297046;
  
  public static int id2131297133 = 2131297133;
  
  public static int id2131297194 = 2131297194;
  
  public static int id2131297268 = 2131297268;
  
  public static int id2131297359 = 2131297359;
  
  public static int id2131297517 = 2131297517;
  
  public static int id2131297599 = 2131297599;
  
  public static int id2131297690 = 2131297690;
  
  public static int id2131297742 = 2131297742;
  
  public static int id2131297824 = 2131297824;
  
  public static int id2131297917 = 2131297917;
  
  public static int id2131298009 = 2131298009;
  
  public static int id2131298115 = 2131298115;
  
  public static int id2131298189 = 2131298189;
  
  public static int id2131298259 = 2131298259;
  
  public static int id2131296339 = 2131296339;
  
  public static int id2131296514 = 2131296514;
  
  public static int id2131296581 = 2131296581;
  
  public static int id2131296671 = 2131296671;
  
  public static int id2131296769 = 2131296769;
  
  public static int id2131296844 = 2131296844;
  
  public static int id2131296954 = 2131296954;
  
  public static int id2131297047 = 2131297047;
  
  public static int id2131297134 = 2131297134;
  
  public static int id2131297195 = 2131297195;
  
  public static int id2131297269 = 2131297269;
  
  public static int id2131297360 = 2131297360;
  
  public static int id2131297518 = 2131297518;
  
  public static int id2131297600 = 2131297600;
  
  public static int id2131297691 = 2131297691;
  
  public static int id2131297745 = 2131297745;
  
  public static int id2131297826 = 2131297826;
  
  public static int id2131297918 = 2131297918;
  
  public static int id2131298010 = 2131298010;
  
  public static int id2131298116 = 2131298116;
  
  public static int id2131298190 = 2131298190;
  
  public static int id2131298260 = 2131298260;
  
  public static int id2131296340 = 2131296340;
  
  public static int id2131296517 = 2131296517;
  
  public static int id2131296582 = 2131296582;
  
  public static int id2131296672 = 2131296672;
  
  public static int id2131296770 = 2131296770;
  
  public static int id2131296845 = 2131296845;
  
  public static int id2131296955 = 2131296955;
  
  public static int id2131297048 = 2131297048;
  
  public static int id2131297135 = 2131297135;
  
  public static int id2131297196 = 2131297196;
  
  public static int id2131297271 = 2131297271;
  
  public static int id2131297361 = 2131297361;
  
  public static int id2131297519 = 2131297519;
  
  public static int id2131297601 = 2131297601;
  
  public static int id2131297692 = 2131297692;
  
  public static int id2131297748 = 2131297748;
  
  public static int id2131297829 = 2131297829;
  
  public static int id2131297919 = 2131297919;
  
  public static int id2131298011 = 2131298011;
  
  public static int id2131298118 = 2131298118;
  
  public static int id2131298191 = 2131298191;
  
  public static int id2131298261 = 2131298261;
  
  public static int id2131296341 = 2131296341;
  
  public static int id2131296518 = 2131296518;
  
  public static int id2131296583 = 2131296583;
  
  public static int id2131296673 = 2131296673;
  
  public static int id2131296771 = 2131296771;
  
  public static int id2131296856 = 2131296856;
  
  public static int id2131296956 = 2131296956;
  
  public static int id2131297049 = 2131297049;
  
  public static int id2131297136 = 2131297136;
  
  public static int id2131297200 = 2131297200;
  
  public static int id2131297272 = 2131297272;
  
  public static int id2131297362 = 2131297362;
  
  public static int id2131297520 = 2131297520;
  
  public static int id2131297602 = 2131297602;
  
  public static int id2131297693 = 2131297693;
  
  public static int id2131297749 = 2131297749;
  
  public static int id2131297830 = 2131297830;
  
  public static int id2131297920 = 2131297920;
  
  public static int id2131298012 = 2131298012;
  
  public static int id2131298119 = 2131298119;
  
  public static int id2131298192 = 2131298192;
  
  public static int id2131298262 = 2131298262;
  
  public static int id2131296342 = 2131296342;
  
  public static int id2131296519 = 2131296519;
  
  public static int id2131296584 = 2131296584;
  
  public static int id2131296674 = 2131296674;
  
  public static int id2131296772 = 2131296772;
  
  public static int id2131296858 = 2131296858;
  
  public static int id2131296957 = 2131296957;
  
  public static int id2131297050 = 2131297050;
  
  public static int id2131297137 = 2131297137;
  
  public static int id2131297201 = 2131297201;
  
  public static int id2131297273 = 2131297273;
  
  public static int id2131297364 = 2131297364;
  
  public static int id2131297522 = 2131297522;
  
  public static int id2131297603 = 2131297603;
  
  public static int id2131297694 = 2131297694;
  
  public static int id2131297755 = 2131297755;
  
  public static int id2131297832 = 2131297832;
  
  public static int id2131297921 = 2131297921;
  
  public static int id2131298013 = 2131298013;
  
  public static int id2131298127 = 2131298127;
  
  public static int id2131298193 = 2131298193;
  
  public static int id2131298263 = 2131298263;
  
  public static int id2131296343 = 2131296343;
  
  public static int id2131296520 = 2131296520;
  
  public static int id2131296585 = 2131296585;
  
  public static int id2131296675 = 2131296675;
  
  public static int id2131296773 = 2131296773;
  
  public static int id2131296860 = 2131296860;
  
  public static int id2131296958 = 2131296958;
  
  public static int id2131297052 = 2131297052;
  
  public static int id2131297138 = 2131297138;
  
  public static int id2131297202 = 2131297202;
  
  public static int id2131297275 = 2131297275;
  
  public static int id2131297365 = 2131297365;
  
  public static int id2131297523 = 2131297523;
  
  public static int id2131297604 = 2131297604;
  
  public static int id2131297695 = 2131297695;
  
  public static int id2131297757 = 2131297757;
  
  public static int id2131297833 = 2131297833;
  
  public static int id2131297922 = 2131297922;
  
  public static int id2131298014 = 2131298014;
  
  public static int id2131298128 = 2131298128;
  
  public static int id2131298195 = 2131298195;
  
  public static int id2131298265 = 2131298265;
  
  /**
   * This run starts at 2131296385, a jump of 42 above the 2131296343 that started the previous
   * run. The runs just before it advanced their start by one each.
   */
  public static int id2131296385 = 2131296385;
  
  public static int id2131296521 = 2131296521;
  
  public static int id2131296586 = 2131296586;
  
  public static int id2131296676 = 2131296676;
  
  public static int id2131296774 = 2131296774;
  
  public static int id2131296861 = 2131296861;
  
  public static int id2131296959 = 2131296959;
  
  public static int id2131297054 = 2131297054;
  
  public static int id2131297139 = 2131297139;
  
  public static int id2131297203 = 2131297203;
  
  public static int id2131297276 = 2131297276;
  
  public static int id2131297366 = 2131297366;
  
  public static int id2131297524 = 2131297524;
  
  public static int id2131297605 = 2131297605;
  
  public static int id2131297696 = 2131297696;
  
  public static int id2131297758 = 2131297758;
  
  public static int id2131297834 = 2131297834;
  
  public static int id2131297923 = 2131297923;
  
  public static int id2131298015 = 2131298015;
  
  public static int id2131298129 = 2131298129;
  
  public static int id2131298198 = 2131298198;
  
  public static int id2131298266 = 2131298266;
  
  public static int id2131296386 = 2131296386;
  
  public static int id2131296522 = 2131296522;
  
  public static int id2131296587 = 2131296587;
  
  public static int id2131296677 = 2131296677;
  
  public static int id2131296775 = 2131296775;
  
  public static int id2131296862 = 2131296862;
  
  public static int id2131296960 = 2131296960;
  
  public static int id2131297055 = 2131297055;
  
  public static int id2131297140 = 2131297140;
  
  public static int id2131297204 = 2131297204;
  
  public static int id2131297277 = 2131297277;
  
  public static int id2131297367 = 2131297367;
  
  public static int id2131297527 = 2131297527;
  
  public static int id2131297606 = 2131297606;
  
  public static int id2131297697 = 2131297697;
  
  public static int id2131297759 = 2131297759;
  
  public static int id2131297843 = 2131297843;
  
  public static int id2131297924 = 2131297924;
  
  public static int id2131298016 = 2131298016;
  
  public static int id2131298132 = 2131298132;
  
  public static int id2131298200 = 2131298200;
  
  public static int id2131298267 = 2131298267;
  
  public static int id2131296388 = 2131296388;
  
  public static int id2131296524 = 2131296524;
  
  public static int id2131296590 = 2131296590;
  
  public static int id2131296678 = 2131296678;
  
  public static int id2131296776 = 2131296776;
  
  public static int id2131296863 = 2131296863;
  
  public static int id2131296961 = 2131296961;
  
  public static int id2131297056 = 2131297056;
  
  public static int id2131297141 = 2131297141;
  
  public static int id2131297205 = 2131297205;
  
  public static int id2131297278 = 2131297278;
  
  public static int id2131297392 = 2131297392;
  
  public static int id2131297528 = 2131297528;
  
  public static int id2131297607 = 2131297607;
  
  public static int id2131297698 = 2131297698;
  
  public static int id2131297764 = 2131297764;
  
  public static int id2131297844 = 2131297844;
  
  public static int id2131297925 = 2131297925;
  
  public static int id2131298017 = 2131298017;
  
  public static int id2131298134 = 2131298134;
  
  public static int id2131298202 = 2131298202;
  
  public static int id2131298268 = 2131298268;
  
  public static int id2131296389 = 2131296389;
  
  public static int id2131296525 = 2131296525;
  
  public static int id2131296591 = 2131296591;
  
  public static int id2131296679 = 2131296679;
  
  public static int id2131296777 = 2131296777;
  
  public static int id2131296872 = 2131296872;
  
  public static int id2131296962 = 2131296962;
  
  public static int id2131297058 = 2131297058;
  
  public static int id2131297142 = 2131297142;
  
  public static int id2131297206 = 2131297206;
  
  public static int id2131297280 = 2131297280;
  
  public static int id2131297400 = 2131297400;
  
  public static int id2131297529 = 2131297529;
  
  public static int id2131297608 = 2131297608;
  
  public static int id2131297699 = 2131297699;
  
  public static int id2131297766 = 2131297766;
  
  public static int id2131297845 = 2131297845;
  
  public static int id2131297926 = 2131297926;
  
  public static int id2131298018 = 2131298018;
  
  public static int id2131298135 = 2131298135;
  
  public static int id2131298205 = 2131298205;
  
  public static int id2131298269 = 2131298269;
  
  public static int id2131296390 = 2131296390;
  
  public static int id2131296526 = 2131296526;
  
  public static int id2131296592 = 2131296592;
  
  public static int id2131296680 = 2131296680;
  
  public static int id2131296782 = 2131296782;
  
  public static int id2131296873 = 2131296873;
  
  public static int id2131296963 = 2131296963;
  
  public static int id2131297059 = 2131297059;
  
  public static int id2131297143 = 2131297143;
  
  public static int id2131297207 = 2131297207;
  
  public static int id2131297283 = 2131297283;
  
  public static int id2131297402 = 2131297402;
  
  public static int id2131297530 = 2131297530;
  
  public static int id2131297609 = 2131297609;
  
  public static int id2131297700 = 2131297700;
  
  public static int id2131297767 = 2131297767;
  
  public static int id2131297847 = 2131297847;
  
  public static int id2131297927 = 2131297927;
  
  public static int id2131298019 = 2131298019;
  
  public static int id2131298136 = 2131298136;
  
  public static int id2131298212 = 2131298212;
  
  public static int id2131298270 = 2131298270;
  
  public static int id2131296391 = 2131296391;
  
  public static int id2131296527 = 2131296527;
  
  public static int id2131296593 = 2131296593;
  
  public static int id2131296682 = 2131296682;
  
  public static int id2131296783 = 2131296783;
  
  public static int id2131296874 = 2131296874;
  
  public static int id2131296964 = 2131296964;
  
  public static int id2131297060 = 2131297060;
  
  public static int id2131297144 = 2131297144;
  
  public static int id2131297208 = 2131297208;
  
  public static int id2131297284 = 2131297284;
  
  public static int id2131297407 = 2131297407;
  
  public static int id2131297533 = 2131297533;
  
  public static int id2131297610 = 2131297610;
  
  public static int id2131297701 = 2131297701;
  
  public static int id2131297769 = 2131297769;
  
  public static int id2131297850 = 2131297850;
  
  public static int id2131297928 = 2131297928;
  
  public static int id2131298020 = 2131298020;
  
  public static int id2131298137 = 2131298137;
  
  public static int id2131298214 = 2131298214;
  
  public static int id2131298271 = 2131298271;
  
  public static int id2131296393 = 2131296393;
  
  public static int id2131296528 = 2131296528;
  
  public static int id2131296594 = 2131296594;
  
  public static int id2131296683 = 2131296683;
  
  public static int id2131296786 = 2131296786;
  
  public static int id2131296876 = 2131296876;
  
  public static int id2131296965 = 2131296965;
  
  public static int id2131297064 = 2131297064;
  
  public static int id2131297145 = 2131297145;
  
  public static int id2131297209 = 2131297209;
  
  public static int id2131297287 = 2131297287;
  
  public static int id2131297408 = 2131297408;
  
  public static int id2131297534 = 2131297534;
  
  public static int id2131297611 = 2131297611;
  
  public static int id2131297702 = 2131297702;
  
  public static int id2131297770 = 2131297770;
  
  public static int id2131297852 = 2131297852;
  
  public static int id2131297929 = 2131297929;
  
  public static int id2131298021 = 2131298021;
  
  public static int id2131298138 = 2131298138;
  
  public static int id2131298215 = 2131298215;
  
  public static int id2131298272 = 2131298272;
  
  public static int id2131296394 = 2131296394;
  
  public static int id2131296529 = 2131296529;
  
  public static int id2131296596 = 2131296596;
  
  public static int id2131296685 = 2131296685;
  
  public static int id2131296787 = 2131296787;
  
  public static int id2131296884 = 2131296884;
  
  public static int id2131296966 = 2131296966;
  
  public static int id2131297067 = 2131297067;
  
  public static int id2131297146 = 2131297146;
  
  public static int id2131297210 = 2131297210;
  
  public static int id2131297288 = 2131297288;
  
  public static int id2131297409 = 2131297409;
  
  public static int id2131297535 = 2131297535;
  
  public static int id2131297612 = 2131297612;
  
  public static int id2131297703 = 2131297703;
  
  public static int id2131297771 = 2131297771;
  
  public static int id2131297853 = 2131297853;
  
  public static int id2131297930 = 2131297930;
  
  public static int id2131298023 = 2131298023;
  
  public static int id2131298139 = 2131298139;
  
  public static int id2131298216 = 2131298216;
  
  public static int id2131298273 = 2131298273;
  
  public static int id2131296396 = 2131296396;
  
  public static int id2131296530 = 2131296530;
  
  public static int id2131296597 = 2131296597;
  
  public static int id2131296686 = 2131296686;
  
  public static int id2131296795 = 2131296795;
  
  public static int id2131296886 = 2131296886;
  
  public static int id2131296967 = 2131296967;
  
  public static int id2131297068 = 2131297068;
  
  public static int id2131297147 = 2131297147;
  
  public static int id2131297212 = 2131297212;
  
  public static int id2131297289 = 2131297289;
  
  public static int id2131297410 = 2131297410;
  
  public static int id2131297536 = 2131297536;
  
  public static int id2131297613 = 2131297613;
  
  public static int id2131297704 = 2131297704;
  
  public static int id2131297773 = 2131297773;
  
  public static int id2131297854 = 2131297854;
  
  public static int id2131297931 = 2131297931;
  
  public static int id2131298025 = 2131298025;
  
  public static int id2131298140 = 2131298140;
  
  public static int id2131298217 = 2131298217;
  
  public static int id2131298274 = 2131298274;
  
  public static int id2131296397 = 2131296397;
  
  public static int id2131296531 = 2131296531;
  
  public static int id2131296598 = 2131296598;
  
  public static int id2131296687 = 2131296687;
  
  public static int id2131296796 = 2131296796;
  
  public static int id2131296887 = 2131296887;
  
  public static int id2131296970 = 2131296970;
  
  public static int id2131297069 = 2131297069;
  
  public static int id2131297149 = 2131297149;
  
  public static int id2131297214 = 2131297214;
  
  public static int id2131297290 = 2131297290;
  
  public static int id2131297411 = 2131297411;
  
  public static int id2131297537 = 2131297537;
  
  public static int id2131297614 = 2131297614;
  
  public static int id2131297705 = 2131297705;
  
  public static int id2131297775 = 2131297775;
  
  public static int id2131297855 = 2131297855;
  
  public static int id2131297932 = 2131297932;
  
  public static int id2131298026 = 2131298026;
  
  public static int id2131298142 = 2131298142;
  
  public static int id2131298218 = 2131298218;
  
  public static int id2131298275 = 2131298275;
  
  public static int id2131296398 = 2131296398;
  
  public static int id2131296532 = 2131296532;
  
  public static int id2131296599 = 2131296599;
  
  public static int id2131296689 = 2131296689;
  
  public static int id2131296797 = 2131296797;
  
  public static int id2131296889 = 2131296889;
  
  public static int id2131296972 = 2131296972;
  
  public static int id2131297073 = 2131297073;
  
  public static int id2131297150 = 2131297150;
  
  public static int id2131297216 = 2131297216;
  
  public static int id2131297291 = 2131297291;
  
  public static int id2131297418 = 2131297418;
  
  public static int id2131297543 = 2131297543;
  
  public static int id2131297615 = 2131297615;
  
  public static int id2131297706 = 2131297706;
  
  public static int id2131297776 = 2131297776;
  
  public static int id2131297857 = 2131297857;
  
  public static int id2131297933 = 2131297933;
  
  public static int id2131298027 = 2131298027;
  
  public static int id2131298143 = 2131298143;
  
  public static int id2131298219 = 2131298219;
  
  public static int id2131298276 = 2131298276;
  
  public static int id2131296399 = 2131296399;
  
  public static int id2131296543 = 2131296543;
  
  public static int id2131296600 = 2131296600;
  
  public static int id2131296690 = 2131296690;
  
  public static int id2131296798 = 2131296798;
  
  public static int id2131296890 = 2131296890;
  
  public static int id2131296973 = 2131296973;
  
  public static int id2131297075 = 2131297075;
  
  public static int id2131297151 = 2131297151;
  
  public static int id2131297217 = 2131297217;
  
  public static int id2131297292 = 2131297292;
  
  public static int id2131297419 = 2131297419;
  
  public static int id2131297544 = 2131297544;
  
  public static int id2131297616 = 2131297616;
  
  public static int id2131297707 = 2131297707;
  
  public static int id2131297777 = 2131297777;
  
  public static int id2131297859 = 2131297859;
  
  public static int id2131297934 = 2131297934;
  
  public static int id2131298028 = 2131298028;
  
  public static int id2131298144 = 2131298144;
  
  public static int id2131298220 = 2131298220;
  
  public static int id2131298277 = 2131298277;
  
  public static int id2131296400 = 2131296400;
  
  public static int id2131296544 = 2131296544;
  
  public static int id2131296603 = 2131296603;
  
  public static int id2131296692 = 2131296692;
  
  public static int id2131296799 = 2131296799;
  
  public static int id2131296892 = 2131296892;
  
  public static int id2131296974 = 2131296974;
  
  public static int id2131297076 = 2131297076;
  
  public static int id2131297152 = 2131297152;
  
  public static int id2131297218 = 2131297218;
  
  public static int id2131297296 = 2131297296;
  
  public static int id2131297420 = 2131297420;
  
  public static int id2131297545 = 2131297545;
  
  public static int id2131297617 = 2131297617;
  
  public static int id2131297708 = 2131297708;
  
  public static int id2131297778 = 2131297778;
  
  public static int id2131297860 = 2131297860;
  
  public static int id2131297935 = 2131297935;
  
  public static int id2131298030 = 2131298030;
  
  public static int id2131298145 = 2131298145;
  
  public static int id2131298221 = 2131298221;
  
  public static int id2131298278 = 2131298278;
  
  public static int id2131296401 = 2131296401;
  
  public static int id2131296545 = 2131296545;
  
  public static int id2131296604 = 2131296604;
  
  public static int id2131296693 = 2131296693;
  
  public static int id2131296800 = 2131296800;
  
  public static int id2131296893 = 2131296893;
  
  public static int id2131296975 = 2131296975;
  
  public static int id2131297077 = 2131297077;
  
  public static int id2131297153 = 2131297153;
  
  public static int id2131297219 = 2131297219;
  
  public static int id2131297297 = 2131297297;
  
  public static int id2131297422 = 2131297422;
  
  public static int id2131297546 = 2131297546;
  
  public static int id2131297618 = 2131297618;
  
  public static int id2131297709 = 2131297709;
  
  public static int id2131297780 = 2131297780;
  
  public static int id2131297861 = 2131297861;
  
  public static int id2131297941 = 2131297941;
  
  public static int id2131298031 = 2131298031;
  
  public static int id2131298146 = 2131298146;
  
  public static int id2131298222 = 2131298222;
  
  public static int id2131298279 = 2131298279;
  
  /**
   * The last numeric run starts at 2131296405, four above the previous run start. It tops out at
   * 2131298280, below the earlier maximum of 2131298292, so the final numeric field is not the
   * largest one.
   */
  public static int id2131296405 = 2131296405;
  
  public static int id2131296546 = 2131296546;
  
  public static int id2131296605 = 2131296605;
  
  public static int id2131296694 = 2131296694;
  
  public static int id2131296801 = 2131296801;
  
  public static int id2131296894 = 2131296894;
  
  public static int id2131296977 = 2131296977;
  
  public static int id2131297083 = 2131297083;
  
  public static int id2131297155 = 2131297155;
  
  public static int id2131297221 = 2131297221;
  
  public static int id2131297316 = 2131297316;
  
  public static int id2131297424 = 2131297424;
  
  public static int id2131297549 = 2131297549;
  
  public static int id2131297619 = 2131297619;
  
  public static int id2131297710 = 2131297710;
  
  public static int id2131297782 = 2131297782;
  
  public static int id2131297862 = 2131297862;
  
  public static int id2131297942 = 2131297942;
  
  public static int id2131298032 = 2131298032;
  
  public static int id2131298147 = 2131298147;
  
  public static int id2131298223 = 2131298223;
  
  /**
   * Last field of the numeric group; every initializer up to here is a literal, so evaluating them
   * cannot fail. From the next field on, values come from member reads. If one of those reads
   * fails at run time, initialization of the whole class fails, and the numeric fields above
   * become unreachable as well.
   */
  public static int id2131298280 = 2131298280;

  /**
   * Named resources that the code reads, each resolved from the generated R class.
   */
  public static int accreditCancel = R.id.accreditCancel;
  /**
   * The named fields are listed in case-insensitive name order, with an underscore sorting before
   * a letter; for example, header_layout precedes headerAction. A new field fits at its slot under
   * that rule. This field and its two neighbours form a group separate from the scopeAccredit
   * fields further down, and each reads a different R.id member.
   */
  public static int accreditConfirm = R.id.accreditConfirm;
  public static int accreditPanel = R.id.accreditPanel;
  /**
   * These four action fields are separate from the plain fields more, rename, delete, hide and
   * details further down. For example, actionRename and rename read two different R.id members, so
   * swapping one name for the other changes which value a caller gets.
   */
  public static int actionMore = R.id.actionMore;
  public static int actionMove = R.id.actionMove;
  public static int actionRename = R.id.actionRename;
  public static int actionTrash = R.id.actionTrash;
  /**
   * Snake_case fields such as album_check sit beside camelCase fields such as albumCheck. Each
   * reads the R.id member with its own exact spelling, so they are not aliases of one another, and
   * the two spellings cannot be used interchangeably.
   */
  public static int album_check = R.id.album_check;
  public static int album_check_frame = R.id.album_check_frame;
  public static int album_count = R.id.album_count;
  public static int album_cover = R.id.album_cover;
  public static int album_icon = R.id.album_icon;
  public static int album_name = R.id.album_name;
  /**
   * The albumCheck family (Background, Box, Icon, View) differs from the albumCheck_frame-style
   * snake_case fields above. Each name maps one-to-one to the R.id member of the same name.
   */
  public static int albumCheck = R.id.albumCheck;
  public static int albumCheckBackground = R.id.albumCheckBackground;
  public static int albumCheckBox = R.id.albumCheckBox;
  public static int albumCheckIcon = R.id.albumCheckIcon;
  public static int albumCheckView = R.id.albumCheckView;
  public static int albumCount = R.id.albumCount;
  public static int albumCover = R.id.albumCover;
  /**
   * albumImage, albumCover, album_cover and albumThumbnail are four distinct fields reading four
   * distinct R.id members, even though their names are close.
   */
  public static int albumImage = R.id.albumImage;
  public static int albumLockIcon = R.id.albumLockIcon;
  public static int albumName = R.id.albumName;
  public static int albumPin = R.id.albumPin;
  public static int albumPinBadge = R.id.albumPinBadge;
  public static int albumThumbnail = R.id.albumThumbnail;
  public static int albumType = R.id.albumType;
  /**
   * allLanguageList here and selectedLanguageList further down read different members. The
   * language* fields that follow read their own same-named members.
   */
  public static int allLanguageList = R.id.allLanguageList;
  public static int appBar = R.id.appBar;
  /**
   * cancelButton, confirmButton, confirmNegative, confirmPositive, dialogCancel, dialogConfirm,
   * negativeButton and positiveButton are all separate fields. Each copies the R.id member with
   * exactly its own name, so names that look like synonyms still hold separate values.
   */
  public static int cancelButton = R.id.cancelButton;
  public static int checkBox = R.id.checkBox;
  public static int checkBoxContainer = R.id.checkBoxContainer;
  public static int collageImage = R.id.collageImage;
  public static int collageItemButton = R.id.collageItemButton;
  public static int confirmButton = R.id.confirmButton;
  public static int confirmNegative = R.id.confirmNegative;
  public static int confirmPositive = R.id.confirmPositive;
  public static int content_layout = R.id.content_layout;
  public static int createAlbum = R.id.createAlbum;
  public static int delete = R.id.delete;
  public static int details = R.id.details;
  /**
   * The dialog* fields read same-named members one-to-one. dialogClose and dialogGoSettings have
   * no counterpart among the button fields above.
   */
  public static int dialogCancel = R.id.dialogCancel;
  public static int dialogClose = R.id.dialogClose;
  public static int dialogConfirm = R.id.dialogConfirm;
  public static int dialogDetailMessage = R.id.dialogDetailMessage;
  public static int dialogDetailTitle = R.id.dialogDetailTitle;
  public static int dialogGoSettings = R.id.dialogGoSettings;
  public static int dragHandle = R.id.dragHandle;
  public static int emptyView = R.id.emptyView;
  /**
   * The group* fields, including the groupSort trio with its Divider and Icon entries, each copy
   * the R.id member of the same name.
   */
  public static int groupCheck = R.id.groupCheck;
  public static int groupCheckFrame = R.id.groupCheckFrame;
  public static int groupCover = R.id.groupCover;
  public static int groupSort = R.id.groupSort;
  public static int groupSortDivider = R.id.groupSortDivider;
  public static int groupSortIcon = R.id.groupSortIcon;
  public static int groupTitle = R.id.groupTitle;
  /**
   * header_layout and headerLayout are two fields reading two different members. They differ only
   * in spelling style, but a caller must use the exact one that matches the member it needs.
   */
  public static int header_layout = R.id.header_layout;
  public static int headerAction = R.id.headerAction;
  public static int headerCount = R.id.headerCount;
  public static int headerLayout = R.id.headerLayout;
  public static int headerTitle = R.id.headerTitle;
  public static int hide = R.id.hide;
  /**
   * The image_* snake_case fields and the image* camelCase fields from here on read separate
   * members, just like the album pairs above. For example, image_preview and imagePreview are not
   * the same value.
   */
  public static int image_check = R.id.image_check;
  public static int image_check_frame = R.id.image_check_frame;
  public static int image_check_icon = R.id.image_check_icon;
  public static int image_info_icon = R.id.image_info_icon;
  public static int image_info_layout = R.id.image_info_layout;
  public static int image_info_text = R.id.image_info_text;
  public static int image_mark_layout = R.id.image_mark_layout;
  public static int image_preview = R.id.image_preview;
  public static int image_thumbnail = R.id.image_thumbnail;
  public static int imageCheck = R.id.imageCheck;
  public static int imageCheckBackground = R.id.imageCheckBackground;
  public static int imageCheckFrame = R.id.imageCheckFrame;
  public static int imageCheckIcon = R.id.imageCheckIcon;
  public static int imageCheckView = R.id.imageCheckView;
  /**
   * imageGifContainer and imageGifLayout are distinct fields, and so are the imageSize* trio and
   * the imageInfo* pair. Each copies its own same-named member.
   */
  public static int imageGifContainer = R.id.imageGifContainer;
  public static int imageGifLayout = R.id.imageGifLayout;
  public static int imageInfoLayout = R.id.imageInfoLayout;
  public static int imageInfoText = R.id.imageInfoText;
  public static int imagePreview = R.id.imagePreview;
  public static int imagePreviewButton = R.id.imagePreviewButton;
  public static int imageSizeContainer = R.id.imageSizeContainer;
  public static int imageSizeIcon = R.id.imageSizeIcon;
  public static int imageSizeText = R.id.imageSizeText;
  public static int imageThumbnail = R.id.imageThumbnail;
  public static int imageTypeBadge = R.id.imageTypeBadge;
  public static int languageCancel = R.id.languageCancel;
  public static int languageCheck = R.id.languageCheck;
  public static int languageConfirm = R.id.languageConfirm;
  public static int languageDelete = R.id.languageDelete;
  public static int languageName = R.id.languageName;
  /**
   * loadingAnimation and loadingView read two different members.
   */
  public static int loadingAnimation = R.id.loadingAnimation;
  public static int loadingView = R.id.loadingView;
  /**
   * lock_view keeps the snake_case spelling of the member it copies.
   */
  public static int lock_view = R.id.lock_view;
  /**
   * Each loop mode option is declared directly before an Icon field that reads the member named as
   * the option plus Icon. The same option-then-icon pairing holds for the modeOption, resumeMode,
   * sortOption, order and theme groups below.
   */
  public static int loopModeFirst = R.id.loopModeFirst;
  public static int loopModeFirstIcon = R.id.loopModeFirstIcon;
  public static int loopModeSecond = R.id.loopModeSecond;
  public static int loopModeSecondIcon = R.id.loopModeSecondIcon;
  public static int loopModeThird = R.id.loopModeThird;
  public static int loopModeThirdIcon = R.id.loopModeThirdIcon;
  public static int messageText = R.id.messageText;
  /**
   * The modeOption fields shown run from 2 through 4. Each is paired with an Icon field in the
   * option-then-icon layout described above.
   */
  public static int modeOption2 = R.id.modeOption2;
  public static int modeOption2Icon = R.id.modeOption2Icon;
  public static int modeOption3 = R.id.modeOption3;
  public static int modeOption3Icon = R.id.modeOption3Icon;
  public static int modeOption4 = R.id.modeOption4;
  public static int modeOption4Icon = R.id.modeOption4Icon;
  public static int more = R.id.more;
  public static int moreButton = R.id.moreButton;
  public static int negativeButton = R.id.negativeButton;
  /**
   * orderAscending and orderDescending each come with an Icon field. orderTitle reads its own
   * member and has no icon partner.
   */
  public static int orderAscending = R.id.orderAscending;
  public static int orderAscendingIcon = R.id.orderAscendingIcon;
  public static int orderDescending = R.id.orderDescending;
  public static int orderDescendingIcon = R.id.orderDescendingIcon;
  public static int orderTitle = R.id.orderTitle;
  public static int panelId = R.id.panelId;
  /**
   * permissionButton and permissionLayout copy their same-named members one-to-one.
   */
  public static int permissionButton = R.id.permissionButton;
  public static int permissionLayout = R.id.permissionLayout;
  public static int pinBadge = R.id.pinBadge;
  public static int pinIcon = R.id.pinIcon;
  public static int positiveButton = R.id.positiveButton;
  /**
   * Nine progress* fields follow, each copying the member of the same name. progressCancelButton,
   * progressCloseButton and progressDismissButton are three separate values, not aliases.
   */
  public static int progressBar = R.id.progressBar;
  public static int progressCancelButton = R.id.progressCancelButton;
  public static int progressCloseButton = R.id.progressCloseButton;
  public static int progressContentLayout = R.id.progressContentLayout;
  public static int progressCountText = R.id.progressCountText;
  public static int progressDismissButton = R.id.progressDismissButton;
  public static int progressPercentText = R.id.progressPercentText;
  public static int progressRunningLayout = R.id.progressRunningLayout;
  public static int progressTitleText = R.id.progressTitleText;
  /**
   * recyclerView and refreshLayout copy same-named members.
   */
  public static int recyclerView = R.id.recyclerView;
  public static int refreshLayout = R.id.refreshLayout;
  public static int rename = R.id.rename;
  /**
   * Unlike every other named field, the resIdNNN fields do not share a name with the member they
   * read; for example, resId200 holds R.id.scroll_header. A search for the field name will not
   * find its source member, so read the initializer. The block is ordered by the numeric suffix,
   * from 200 up to 949.
   */
  public static int resId200 = R.id.scroll_header;
  public static int resId462 = R.id.privacy_select_all;
  public static int resId483 = R.id.privacy_select_cancel;
  public static int resId520 = R.id.privacy_content_container;
  public static int resId525 = R.id.privacy_selected_count;
  public static int resId563 = R.id.privacy_summary_text;
  public static int resId593 = R.id.privacy_view_flipper;
  public static int resId673 = R.id.privacy_more_button;
  public static int resId739 = R.id.privacy_add_button;
  public static int resId783 = R.id.privacy_album_title;
  public static int resId839 = R.id.privacy_action_delete;
  public static int resId861 = R.id.privacy_action_hidden;
  public static int resId883 = R.id.privacy_action_more;
  public static int resId927 = R.id.privacy_action_share;
  public static int resId949 = R.id.privacy_action_move_out;
  /**
   * The resumeMode trio follows the option-then-icon pairing used by loopMode.
   */
  public static int resumeModeFirst = R.id.resumeModeFirst;
  public static int resumeModeFirstIcon = R.id.resumeModeFirstIcon;
  public static int resumeModeSecond = R.id.resumeModeSecond;
  public static int resumeModeSecondIcon = R.id.resumeModeSecondIcon;
  public static int resumeModeThird = R.id.resumeModeThird;
  public static int resumeModeThirdIcon = R.id.resumeModeThirdIcon;
  /**
   * The scopeAccredit trio reads members distinct from the accredit trio at the top of the named
   * group, so the two sets hold separate values.
   */
  public static int scopeAccreditCancel = R.id.scopeAccreditCancel;
  public static int scopeAccreditConfirm = R.id.scopeAccreditConfirm;
  public static int scopeAccreditPanel = R.id.scopeAccreditPanel;
  public static int scrollContainer = R.id.scrollContainer;
  public static int searchButton = R.id.searchButton;
  /**
   * section_divider and section_title keep the snake_case spelling of their members.
   */
  public static int section_divider = R.id.section_divider;
  public static int section_title = R.id.section_title;
  /**
   * selectAll, selectCancel and selectCount are separate from the resIdNNN fields that read
   * privacy_select_* members. Both sets exist side by side, each copying a different member.
   */
  public static int selectAll = R.id.selectAll;
  public static int selectCancel = R.id.selectCancel;
  public static int selectCount = R.id.selectCount;
  public static int selectedLanguageList = R.id.selectedLanguageList;
  public static int slidingSelectLayout = R.id.slidingSelectLayout;
  /**
   * Six sortOption fields follow, each with an Icon partner, giving twelve fields in strict
   * option-then-icon alternation.
   */
  public static int sortOption1 = R.id.sortOption1;
  public static int sortOption1Icon = R.id.sortOption1Icon;
  public static int sortOption2 = R.id.sortOption2;
  public static int sortOption2Icon = R.id.sortOption2Icon;
  public static int sortOption3 = R.id.sortOption3;
  public static int sortOption3Icon = R.id.sortOption3Icon;
  public static int sortOption4 = R.id.sortOption4;
  public static int sortOption4Icon = R.id.sortOption4Icon;
  public static int sortOption5 = R.id.sortOption5;
  public static int sortOption5Icon = R.id.sortOption5Icon;
  public static int sortOption6 = R.id.sortOption6;
  public static int sortOption6Icon = R.id.sortOption6Icon;
  /**
   * The theme trio (Dark, Light, System) follows the same option-then-icon layout.
   */
  public static int themeDark = R.id.themeDark;
  public static int themeDarkIcon = R.id.themeDarkIcon;
  public static int themeLight = R.id.themeLight;
  public static int themeLightIcon = R.id.themeLightIcon;
  public static int themeSystem = R.id.themeSystem;
  public static int themeSystemIcon = R.id.themeSystemIcon;
  public static int titleFlipper = R.id.titleFlipper;
  /**
   * toolbar_more and toolbarMore, like toolbar_search and toolbarSearch, are separate fields
   * reading differently spelled members. Picking the wrong spelling silently yields the other
   * value rather than a compile error.
   */
  public static int toolbar = R.id.toolbar;
  public static int toolbar_more = R.id.toolbar_more;
  public static int toolbar_optional = R.id.toolbar_optional;
  public static int toolbar_search = R.id.toolbar_search;
  public static int toolbarAdd = R.id.toolbarAdd;
  public static int toolbarBack = R.id.toolbarBack;
  public static int toolbarExtra = R.id.toolbarExtra;
  public static int toolbarMore = R.id.toolbarMore;
  public static int toolbarSearch = R.id.toolbarSearch;
  /**
   * The tool* fields come after every toolbar* field because, under case-insensitive order, toolb
   * sorts before toold.
   */
  public static int toolDivider = R.id.toolDivider;
  public static int toolIcon = R.id.toolIcon;
  public static int toolTitle = R.id.toolTitle;
  /**
   * The eight trash* fields each copy the same-named member. trashCheckBox and
   * trashCheckBoxContainer are distinct from the plain checkBox and checkBoxContainer fields
   * above.
   */
  public static int trashCheckBox = R.id.trashCheckBox;
  public static int trashCheckBoxContainer = R.id.trashCheckBoxContainer;
  public static int trashDaysText = R.id.trashDaysText;
  public static int trashFavoriteIcon = R.id.trashFavoriteIcon;
  public static int trashPhoto = R.id.trashPhoto;
  public static int trashPreviewButton = R.id.trashPreviewButton;
  public static int trashSelectIcon = R.id.trashSelectIcon;
  public static int trashTypeIcon = R.id.trashTypeIcon;
  /**
   * Last field in the class; its initializer is the final step of class initialization, so once it
   * has run every field here holds its initial value.
   */
  public static int videoIcon = R.id.videoIcon;
}
