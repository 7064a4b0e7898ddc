/*
 * Holds a fixed table of public constants: 382 int fields named VALUE_1 to VALUE_382 and 44 int
 * arrays named ARRAY_1 to ARRAY_44, with no methods and no state that changes after loading. All
 * values are set during class initialization, the scalars and 43 arrays by inline initializers and
 * ARRAY_8 by the static block at the end, which Java runs after the inline initializers because
 * static initializers execute in textual order. The scalars range from 0 to 61 and many repeat,
 * while each array lists its entries in strictly ascending order, with any values from the lower
 * band (16842754 to 16844165) ahead of those from 2130903072 upward. The class itself never reads
 * its own fields and ties no scalar to any array.
 */
package app.resource.ids;

/**
 * Attribute resource id arrays and int index constants.
 */
public final class ResourceIds {
   /**
    * Each VALUE_n is a static final int set from a literal, which makes it a compile-time
    * constant: javac copies the number into every class that reads it, so changing a value here
    * reaches those readers only after they are recompiled as well.
    */
   public static final int VALUE_1 = 0;
   public static final int VALUE_2 = 10;
   public static final int VALUE_3 = 24;
   public static final int VALUE_4 = 13;
   public static final int VALUE_5 = 4;
   public static final int VALUE_6 = 15;
   public static final int VALUE_7 = 20;
   public static final int VALUE_8 = 5;
   public static final int VALUE_9 = 1;
   public static final int VALUE_10 = 51;
   public static final int VALUE_11 = 18;
   /**
    * Values are not unique: VALUE_9, VALUE_12 and VALUE_22 are all 1, and VALUE_1 and VALUE_33 are
    * both 0, so code that maps a number back to a constant name cannot expect a one-to-one match.
    */
   public static final int VALUE_12 = 1;
   public static final int VALUE_13 = 29;
   public static final int VALUE_14 = 8;
   public static final int VALUE_15 = 3;
   public static final int VALUE_16 = 12;
   public static final int VALUE_17 = 7;
   public static final int VALUE_18 = 9;
   public static final int VALUE_19 = 3;
   public static final int VALUE_20 = 13;
   public static final int VALUE_21 = 30;
   public static final int VALUE_22 = 1;
   public static final int VALUE_23 = 2;
   public static final int VALUE_24 = 9;
   public static final int VALUE_25 = 8;
   public static final int VALUE_26 = 14;
   public static final int VALUE_27 = 13;
   public static final int VALUE_28 = 6;
   public static final int VALUE_29 = 19;
   public static final int VALUE_30 = 16;
   public static final int VALUE_31 = 5;
   public static final int VALUE_32 = 2;
   public static final int VALUE_33 = 0;
   public static final int VALUE_34 = 2;
   public static final int VALUE_35 = 9;
   public static final int VALUE_36 = 16;
   public static final int VALUE_37 = 28;
   public static final int VALUE_38 = 11;
   public static final int VALUE_39 = 12;
   public static final int VALUE_40 = 4;
   public static final int VALUE_41 = 4;
   public static final int VALUE_42 = 46;
   public static final int VALUE_43 = 1;
   public static final int VALUE_44 = 7;
   public static final int VALUE_45 = 9;
   public static final int VALUE_46 = 43;
   public static final int VALUE_47 = 50;
   public static final int VALUE_48 = 3;
   public static final int VALUE_49 = 0;
   public static final int VALUE_50 = 17;
   public static final int VALUE_51 = 6;
   public static final int VALUE_52 = 15;
   public static final int VALUE_53 = 0;
   public static final int VALUE_54 = 8;
   public static final int VALUE_55 = 0;
   public static final int VALUE_56 = 19;
   public static final int VALUE_57 = 25;
   public static final int VALUE_58 = 1;
   public static final int VALUE_59 = 5;
   public static final int VALUE_60 = 8;
   public static final int VALUE_61 = 8;
   public static final int VALUE_62 = 17;
   public static final int VALUE_63 = 14;
   public static final int VALUE_64 = 1;
   public static final int VALUE_65 = 5;
   public static final int VALUE_66 = 40;
   /**
    * 60 here is the second-highest scalar in the class; only VALUE_149 is larger.
    */
   public static final int VALUE_67 = 60;
   public static final int VALUE_68 = 0;
   public static final int VALUE_69 = 55;
   public static final int VALUE_70 = 3;
   public static final int VALUE_71 = 9;
   public static final int VALUE_72 = 0;
   public static final int VALUE_73 = 9;
   public static final int VALUE_74 = 0;
   public static final int VALUE_75 = 1;
   public static final int VALUE_76 = 10;
   public static final int VALUE_77 = 19;
   public static final int VALUE_78 = 40;
   public static final int VALUE_79 = 0;
   public static final int VALUE_80 = 15;
   public static final int VALUE_81 = 14;
   public static final int VALUE_82 = 5;
   public static final int VALUE_83 = 0;
   public static final int VALUE_84 = 17;
   public static final int VALUE_85 = 1;
   public static final int VALUE_86 = 36;
   public static final int VALUE_87 = 19;
   public static final int VALUE_88 = 1;
   public static final int VALUE_89 = 1;
   public static final int VALUE_90 = 56;
   public static final int VALUE_91 = 1;
   public static final int VALUE_92 = 7;
   public static final int VALUE_93 = 11;
   public static final int VALUE_94 = 2;
   public static final int VALUE_95 = 15;
   public static final int VALUE_96 = 1;
   public static final int VALUE_97 = 0;
   public static final int VALUE_98 = 20;
   public static final int VALUE_99 = 0;
   public static final int VALUE_100 = 22;
   public static final int VALUE_101 = 21;
   public static final int VALUE_102 = 5;
   public static final int VALUE_103 = 2;
   public static final int VALUE_104 = 26;
   public static final int VALUE_105 = 7;
   public static final int VALUE_106 = 57;
   public static final int VALUE_107 = 16;
   public static final int VALUE_108 = 16;
   public static final int VALUE_109 = 28;
   public static final int VALUE_110 = 8;
   public static final int VALUE_111 = 0;
   public static final int VALUE_112 = 35;
   public static final int VALUE_113 = 23;
   public static final int VALUE_114 = 2;
   public static final int VALUE_115 = 5;
   public static final int VALUE_116 = 12;
   public static final int VALUE_117 = 0;
   public static final int VALUE_118 = 6;
   public static final int VALUE_119 = 1;
   public static final int VALUE_120 = 4;
   public static final int VALUE_121 = 4;
   public static final int VALUE_122 = 4;
   public static final int VALUE_123 = 8;
   public static final int VALUE_124 = 5;
   public static final int VALUE_125 = 9;
   public static final int VALUE_126 = 1;
   public static final int VALUE_127 = 3;
   public static final int VALUE_128 = 12;
   public static final int VALUE_129 = 1;
   public static final int VALUE_130 = 2;
   public static final int VALUE_131 = 15;
   public static final int VALUE_132 = 4;
   public static final int VALUE_133 = 4;
   public static final int VALUE_134 = 10;
   public static final int VALUE_135 = 22;
   public static final int VALUE_136 = 6;
   public static final int VALUE_137 = 1;
   public static final int VALUE_138 = 36;
   public static final int VALUE_139 = 5;
   public static final int VALUE_140 = 2;
   public static final int VALUE_141 = 7;
   public static final int VALUE_142 = 4;
   public static final int VALUE_143 = 12;
   public static final int VALUE_144 = 20;
   public static final int VALUE_145 = 2;
   public static final int VALUE_146 = 1;
   public static final int VALUE_147 = 42;
   public static final int VALUE_148 = 10;
   /**
    * 61 is the largest scalar, and it equals the last valid position of ARRAY_42, the longest
    * array, whose 62 entries occupy positions 0 to 61.
    */
   public static final int VALUE_149 = 61;
   public static final int VALUE_150 = 11;
   public static final int VALUE_151 = 18;
   public static final int VALUE_152 = 6;
   public static final int VALUE_153 = 1;
   public static final int VALUE_154 = 0;
   public static final int VALUE_155 = 2;
   public static final int VALUE_156 = 4;
   public static final int VALUE_157 = 3;
   public static final int VALUE_158 = 0;
   public static final int VALUE_159 = 22;
   public static final int VALUE_160 = 44;
   public static final int VALUE_161 = 34;
   public static final int VALUE_162 = 7;
   public static final int VALUE_163 = 11;
   public static final int VALUE_164 = 45;
   public static final int VALUE_165 = 47;
   public static final int VALUE_166 = 59;
   public static final int VALUE_167 = 19;
   public static final int VALUE_168 = 23;
   public static final int VALUE_169 = 2;
   public static final int VALUE_170 = 4;
   public static final int VALUE_171 = 4;
   public static final int VALUE_172 = 7;
   public static final int VALUE_173 = 8;
   public static final int VALUE_174 = 5;
   public static final int VALUE_175 = 8;
   public static final int VALUE_176 = 2;
   public static final int VALUE_177 = 4;
   public static final int VALUE_178 = 14;
   public static final int VALUE_179 = 9;
   public static final int VALUE_180 = 1;
   public static final int VALUE_181 = 2;
   public static final int VALUE_182 = 0;
   public static final int VALUE_183 = 3;
   public static final int VALUE_184 = 2;
   public static final int VALUE_185 = 15;
   public static final int VALUE_186 = 39;
   public static final int VALUE_187 = 0;
   public static final int VALUE_188 = 2;
   public static final int VALUE_189 = 0;
   public static final int VALUE_190 = 1;
   public static final int VALUE_191 = 10;
   public static final int VALUE_192 = 18;
   public static final int VALUE_193 = 7;
   public static final int VALUE_194 = 1;
   public static final int VALUE_195 = 11;
   public static final int VALUE_196 = 1;
   public static final int VALUE_197 = 1;
   public static final int VALUE_198 = 9;
   public static final int VALUE_199 = 6;
   public static final int VALUE_200 = 5;
   public static final int VALUE_201 = 3;
   public static final int VALUE_202 = 1;
   public static final int VALUE_203 = 3;
   public static final int VALUE_204 = 3;
   public static final int VALUE_205 = 11;
   public static final int VALUE_206 = 0;
   public static final int VALUE_207 = 39;
   public static final int VALUE_208 = 20;
   public static final int VALUE_209 = 2;
   public static final int VALUE_210 = 14;
   public static final int VALUE_211 = 58;
   public static final int VALUE_212 = 0;
   public static final int VALUE_213 = 7;
   public static final int VALUE_214 = 37;
   public static final int VALUE_215 = 8;
   public static final int VALUE_216 = 16;
   public static final int VALUE_217 = 2;
   public static final int VALUE_218 = 31;
   public static final int VALUE_219 = 9;
   public static final int VALUE_220 = 0;
   public static final int VALUE_221 = 26;
   public static final int VALUE_222 = 32;
   public static final int VALUE_223 = 21;
   public static final int VALUE_224 = 6;
   public static final int VALUE_225 = 38;
   public static final int VALUE_226 = 7;
   public static final int VALUE_227 = 10;
   public static final int VALUE_228 = 6;
   public static final int VALUE_229 = 7;
   public static final int VALUE_230 = 2;
   public static final int VALUE_231 = 4;
   public static final int VALUE_232 = 1;
   public static final int VALUE_233 = 27;
   public static final int VALUE_234 = 7;
   public static final int VALUE_235 = 0;
   public static final int VALUE_236 = 6;
   public static final int VALUE_237 = 5;
   public static final int VALUE_238 = 11;
   public static final int VALUE_239 = 6;
   public static final int VALUE_240 = 1;
   public static final int VALUE_241 = 8;
   public static final int VALUE_242 = 16;
   public static final int VALUE_243 = 41;
   public static final int VALUE_244 = 4;
   public static final int VALUE_245 = 7;
   public static final int VALUE_246 = 3;
   public static final int VALUE_247 = 10;
   public static final int VALUE_248 = 16;
   public static final int VALUE_249 = 1;
   public static final int VALUE_250 = 4;
   public static final int VALUE_251 = 6;
   public static final int VALUE_252 = 1;
   public static final int VALUE_253 = 49;
   public static final int VALUE_254 = 7;
   public static final int VALUE_255 = 0;
   public static final int VALUE_256 = 3;
   public static final int VALUE_257 = 10;
   public static final int VALUE_258 = 3;
   public static final int VALUE_259 = 9;
   public static final int VALUE_260 = 0;
   public static final int VALUE_261 = 3;
   public static final int VALUE_262 = 1;
   public static final int VALUE_263 = 30;
   public static final int VALUE_264 = 0;
   public static final int VALUE_265 = 14;
   public static final int VALUE_266 = 6;
   public static final int VALUE_267 = 6;
   public static final int VALUE_268 = 15;
   public static final int VALUE_269 = 18;
   public static final int VALUE_270 = 9;
   public static final int VALUE_271 = 9;
   public static final int VALUE_272 = 0;
   public static final int VALUE_273 = 2;
   public static final int VALUE_274 = 1;
   public static final int VALUE_275 = 1;
   public static final int VALUE_276 = 11;
   public static final int VALUE_277 = 6;
   public static final int VALUE_278 = 14;
   public static final int VALUE_279 = 4;
   public static final int VALUE_280 = 8;
   public static final int VALUE_281 = 0;
   public static final int VALUE_282 = 5;
   public static final int VALUE_283 = 21;
   public static final int VALUE_284 = 24;
   public static final int VALUE_285 = 23;
   public static final int VALUE_286 = 3;
   public static final int VALUE_287 = 1;
   public static final int VALUE_288 = 9;
   public static final int VALUE_289 = 10;
   public static final int VALUE_290 = 6;
   public static final int VALUE_291 = 6;
   public static final int VALUE_292 = 2;
   public static final int VALUE_293 = 3;
   public static final int VALUE_294 = 0;
   public static final int VALUE_295 = 0;
   public static final int VALUE_296 = 6;
   public static final int VALUE_297 = 14;
   public static final int VALUE_298 = 12;
   public static final int VALUE_299 = 27;
   public static final int VALUE_300 = 11;
   public static final int VALUE_301 = 2;
   public static final int VALUE_302 = 8;
   public static final int VALUE_303 = 0;
   public static final int VALUE_304 = 0;
   public static final int VALUE_305 = 1;
   public static final int VALUE_306 = 0;
   public static final int VALUE_307 = 11;
   public static final int VALUE_308 = 4;
   public static final int VALUE_309 = 3;
   public static final int VALUE_310 = 4;
   public static final int VALUE_311 = 29;
   public static final int VALUE_312 = 7;
   public static final int VALUE_313 = 13;
   public static final int VALUE_314 = 6;
   public static final int VALUE_315 = 17;
   public static final int VALUE_316 = 0;
   public static final int VALUE_317 = 10;
   public static final int VALUE_318 = 3;
   public static final int VALUE_319 = 38;
   public static final int VALUE_320 = 3;
   public static final int VALUE_321 = 20;
   public static final int VALUE_322 = 12;
   public static final int VALUE_323 = 16;
   public static final int VALUE_324 = 3;
   public static final int VALUE_325 = 18;
   public static final int VALUE_326 = 17;
   public static final int VALUE_327 = 7;
   public static final int VALUE_328 = 5;
   public static final int VALUE_329 = 0;
   public static final int VALUE_330 = 6;
   public static final int VALUE_331 = 4;
   public static final int VALUE_332 = 35;
   public static final int VALUE_333 = 32;
   public static final int VALUE_334 = 5;
   public static final int VALUE_335 = 5;
   public static final int VALUE_336 = 15;
   public static final int VALUE_337 = 2;
   public static final int VALUE_338 = 9;
   public static final int VALUE_339 = 0;
   public static final int VALUE_340 = 48;
   public static final int VALUE_341 = 1;
   public static final int VALUE_342 = 5;
   public static final int VALUE_343 = 0;
   public static final int VALUE_344 = 24;
   public static final int VALUE_345 = 2;
   public static final int VALUE_346 = 3;
   public static final int VALUE_347 = 2;
   public static final int VALUE_348 = 5;
   public static final int VALUE_349 = 2;
   public static final int VALUE_350 = 33;
   public static final int VALUE_351 = 31;
   public static final int VALUE_352 = 34;
   public static final int VALUE_353 = 7;
   public static final int VALUE_354 = 2;
   public static final int VALUE_355 = 13;
   public static final int VALUE_356 = 3;
   public static final int VALUE_357 = 1;
   public static final int VALUE_358 = 8;
   public static final int VALUE_359 = 10;
   public static final int VALUE_360 = 6;
   public static final int VALUE_361 = 54;
   public static final int VALUE_362 = 3;
   public static final int VALUE_363 = 10;
   public static final int VALUE_364 = 33;
   public static final int VALUE_365 = 2;
   public static final int VALUE_366 = 2;
   public static final int VALUE_367 = 4;
   public static final int VALUE_368 = 0;
   public static final int VALUE_369 = 4;
   public static final int VALUE_370 = 5;
   public static final int VALUE_371 = 5;
   public static final int VALUE_372 = 2;
   public static final int VALUE_373 = 12;
   public static final int VALUE_374 = 25;
   public static final int VALUE_375 = 8;
   public static final int VALUE_376 = 3;
   public static final int VALUE_377 = 8;
   public static final int VALUE_378 = 12;
   public static final int VALUE_379 = 0;
   public static final int VALUE_380 = 0;
   public static final int VALUE_381 = 13;
   /**
    * VALUE_382 ends the numbered run, whose suffixes start at 1 with no gaps; the suffixes carry
    * no ordering of the values, as VALUE_380 is 0 while VALUE_381 and VALUE_382 are both 13.
    */
   public static final int VALUE_382 = 13;
   /**
    * Each array is built from its own literal and holds no repeated value; here three lower-band
    * values precede five upper-band ones, eight entries at positions 0 to 7. Every array in the
    * class keeps strictly ascending order, so a new entry goes where its number fits rather than
    * at the end.
    */
   public static final int[] ARRAY_1 = new int[]{16842964, 16843919, 16844096, 2130903325, 2130903345, 2130903543, 2130903544, 2130903738};
   public static final int[] ARRAY_2 = new int[]{2130903541, 2130903542};
   /**
    * Seven entries, all from the upper band, so no lower-band value sits at position 0 as it does
    * in ARRAY_1.
    */
   public static final int[] ARRAY_3 = new int[]{2130903100, 2130903110, 2130903112, 2130903424, 2130903588, 2130903621, 2130903877};
   /**
    * Its last three entries, at positions 8, 9 and 10, are exactly the contents of ARRAY_18; the
    * two are separate literals, so editing one leaves the other unchanged.
    */
   public static final int[] ARRAY_4 = new int[]{2130903108, 2130903325, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903417, 2130903632, 2130903634, 2130903635};
   public static final int[] ARRAY_5 = new int[]{2130903108, 2130903325, 2130903448, 2130903451, 2130903453, 2130903454, 2130903457, 2130903469, 2130903470, 2130903471, 2130903476, 2130903596};
   public static final int[] ARRAY_6 = new int[]{16843840, 2130903108, 2130903121, 2130903122, 2130903123, 2130903124, 2130903125, 2130903127, 2130903128, 2130903129, 2130903402, 2130903698, 2130903701};
   public static final int[] ARRAY_7 = new int[]{16843071, 16843072, 2130903161, 2130903162, 2130903163, 2130903165, 2130903166, 2130903167, 2130903248, 2130903249, 2130903250, 2130903251, 2130903252};
   /**
    * Declared without an initializer, so Java requires the static block below to assign it exactly
    * once; the compiler rejects the class if that assignment is removed or duplicated.
    */
   public static final int[] ARRAY_8;
   public static final int[] ARRAY_9 = new int[]{2130903172, 2130903189, 2130903190, 2130903191, 2130903697, 2130903711, 2130903712};
   public static final int[] ARRAY_10 = new int[]{2130903210, 2130903211, 2130903253, 2130903346, 2130903347, 2130903348, 2130903349, 2130903350, 2130903351, 2130903352, 2130903591, 2130903687, 2130903689, 2130903739, 2130903833, 2130903834, 2130903848};
   public static final int[] ARRAY_11 = new int[]{2130903485, 2130903486};
   public static final int[] ARRAY_12 = new int[]{2130903325, 2130903353, 2130903415, 2130903705, 2130903709};
   /**
    * Its first value, 2130903119, is also the sole entry of ARRAY_15.
    */
   public static final int[] ARRAY_13 = new int[]{2130903119, 2130903120};
   public static final int[] ARRAY_14 = new int[]{16842766, 2130903108, 2130903109, 2130903130, 2130903325, 2130903336, 2130903360, 2130903361, 2130903415, 2130903425, 2130903590, 2130903667, 2130903683, 2130903698, 2130903701, 2130903705, 2130903874};
   /**
    * A one-element array, so position 0 is the only valid index.
    */
   public static final int[] ARRAY_15 = new int[]{2130903119};
   public static final int[] ARRAY_16 = new int[]{2130903465, 2130903547};
   public static final int[] ARRAY_17 = new int[]{16843017, 16843264, 2130903399};
   /**
    * Matches positions 8 to 10 of ARRAY_4 value for value.
    */
   public static final int[] ARRAY_18 = new int[]{2130903632, 2130903634, 2130903635};
   /**
    * Single lower-band entry; it is the one array here with only a lower-band value.
    */
   public static final int[] ARRAY_19 = new int[]{16843296};
   /**
    * 21 entries: six lower-band values, from 16842964 through 16843237, then 15 upper-band ones
    * ending with 2130903740 and 2130903741, the same closing pair as ARRAY_24.
    */
   public static final int[] ARRAY_20 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903108, 2130903109, 2130903262, 2130903325, 2130903426, 2130903428, 2130903429, 2130903430, 2130903432, 2130903433, 2130903683, 2130903698, 2130903701, 2130903740, 2130903741};
   public static final int[] ARRAY_21 = new int[]{2130903171, 2130903697, 2130903712};
   public static final int[] ARRAY_22 = new int[]{16843277, 2130903286, 2130903287, 2130903288, 2130903289, 2130903673, 2130903897, 2130903898, 2130903899};
   public static final int[] ARRAY_23 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903449, 2130903458, 2130903459, 2130903466, 2130903467, 2130903471};
   public static final int[] ARRAY_24 = new int[]{16843237, 2130903164, 2130903173, 2130903175, 2130903683, 2130903698, 2130903701, 2130903734, 2130903740, 2130903741};
   /**
    * ARRAY_25 and ARRAY_26 hold the same two values but are distinct objects, so a == comparison
    * between them is false while java.util.Arrays.equals returns true.
    */
   public static final int[] ARRAY_25 = new int[]{2130903159, 2130903875};
   /**
    * Its second value, 2130903875, is also the sole entry of ARRAY_37.
    */
   public static final int[] ARRAY_26 = new int[]{2130903159, 2130903875};
   /**
    * The pair 2130903698 and 2130903701 also appears, adjacent and in this order, inside ARRAY_6,
    * ARRAY_14, ARRAY_20, ARRAY_24, ARRAY_34, ARRAY_42 and ARRAY_8.
    */
   public static final int[] ARRAY_27 = new int[]{2130903698, 2130903701};
   public static final int[] ARRAY_28 = new int[]{16844159, 2130903546};
   /**
    * ARRAY_28 equals this array without its first value 16842804, so matching positions are
    * shifted by one: 2130903546 sits at position 2 here and at position 1 there.
    */
   public static final int[] ARRAY_29 = new int[]{16842804, 16844159, 2130903546};
   public static final int[] ARRAY_30 = new int[]{16842964, 16842973, 16843039, 2130903325, 2130903409, 2130903448, 2130903450, 2130903452, 2130903453, 2130903454, 2130903455, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903468, 2130903471, 2130903596};
   public static final int[] ARRAY_31 = new int[]{2130903444};
   public static final int[] ARRAY_32 = new int[]{2130903126};
   public static final int[] ARRAY_33 = new int[]{2130903257, 2130903258, 2130903259, 2130903260, 2130903261, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267};
   /**
    * Extends ARRAY_27 with 2130903740 and 2130903741, which keeps ascending order because both are
    * larger than 2130903701.
    */
   public static final int[] ARRAY_34 = new int[]{2130903698, 2130903701, 2130903740, 2130903741};
   /**
    * 19 entries: five lower-band values, 16842766 through 16843487, then 14 upper-band values in
    * four consecutive runs.
    */
   public static final int[] ARRAY_35 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903407, 2130903408, 2130903474, 2130903475, 2130903819, 2130903820, 2130903821, 2130903825, 2130903826, 2130903827, 2130903859, 2130903860, 2130903861, 2130903862};
   public static final int[] ARRAY_36 = new int[]{16843039, 2130903072, 2130903084, 2130903105, 2130903108, 2130903109, 2130903325, 2130903586};
   public static final int[] ARRAY_37 = new int[]{2130903875};
   public static final int[] ARRAY_38 = new int[]{16842754, 16842994, 16843087};
   /**
    * 25 upper-band entries that run consecutively from 2130903756 to 2130903781 except that
    * 2130903778 is absent, so positions 0 to 21 hold 2130903756 to 2130903777 and position 22
    * holds 2130903779.
    */
   public static final int[] ARRAY_39 = new int[]{2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903779, 2130903780, 2130903781};
   /**
    * 16 entries: twelve lower-band values, 16842901 through 16844165, then four upper-band values
    * starting at position 12.
    */
   public static final int[] ARRAY_40 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903389, 2130903397, 2130903786, 2130903814};
   public static final int[] ARRAY_41 = new int[]{2130903812};
   /**
    * The longest array, 62 entries: three lower-band values at positions 0 to 2, then 59
    * upper-band values grouped in short consecutive runs such as 2130903136 to 2130903146 at
    * positions 3 to 13.
    */
   public static final int[] ARRAY_42 = new int[]{16842766, 16842906, 16843088, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903328, 2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903411, 2130903412, 2130903413, 2130903414, 2130903418, 2130903419, 2130903420, 2130903421, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903655, 2130903656, 2130903657, 2130903663, 2130903664, 2130903665, 2130903698, 2130903701, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903748, 2130903749, 2130903750};
   public static final int[] ARRAY_43 = new int[]{16842804, 2130903334, 2130903335};
   /**
    * Seven entries, six from the lower band and a single upper-band value, 2130903108, at position
    * 6.
    */
   public static final int[] ARRAY_44 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903108};

   static {
      // The values are built in a local and then stored in the field; the local goes out of scope
      // when the block ends, leaving ARRAY_8 as the only reference to these 41 entries, six
      // lower-band values followed by 35 upper-band ones.
      int[] attrs = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903173, 2130903174, 2130903175, 2130903176, 2130903178, 2130903179, 2130903180, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903193, 2130903194, 2130903195, 2130903197, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903336, 2130903415, 2130903427, 2130903431, 2130903683, 2130903698, 2130903701, 2130903705, 2130903811, 2130903815};
      // This single assignment gives the blank final ARRAY_8 its value; because static
      // initializers run top to bottom, it happens after ARRAY_44 and every scalar are set, and
      // class initialization finishes before other classes can read the field.
      ARRAY_8 = attrs;
   }
}
