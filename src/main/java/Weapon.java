/*
 * Builds weapon items by rolling hand damage and an effect bitmask from level and type, then draws
 * their attack and effect bonuses. create constructs an instance, whose constructor loads the
 * shared weaponTable and proTable from resources on first use. It picks the effect bits, then
 * initialize stores everything in stats and sets the name and range. drawStats decodes the mask in
 * stats[3] into effect indices, gets per-effect values through computeBonuses and effectBonus, and
 * draws each label. computeDamage adds slot damage from GameState.slotDamage for the number of
 * used slots in stats[4].
 */
import javax.microedition.lcdui.Graphics;

public final class Weapon extends Item {

  static int[] COLORS ={0xFDFFEA,0x65D86D,0x3DB4EB,0xB25FF9,0xF9A12F};
  /**
   * Single-bit masks for effects 0 to 7; create ORs them into stats[3], and drawStats reads them
   * back by shifting a one-bit mask.
   */
  private static int[] BIT_MASKS = { 0x00001, 0x00002, 0x00004, 0x00008, 0x00010, 0x00020, 0x00040, 0x00080 };
  int[] stats= new int[5];
  /**
   * Per-type counts equal to the limits that hasFreeSlot checks for types 0 to 4.
   */
  static final int[] slotCapacity= {1,2,3,5, 5};

  /**
   * Shared by all instances and filled once by the first constructor; create reads row 1 for hand
   * damage.
   */
  private static short[][] weaponTable = null;

/**
 * Rows are chosen by proType and columns by lookupName from type and level.
 */
private static String[][] nameTable={{"Начинающие люпина",
                                     "люпин",
                                     "Юйшань",
                                     "Yun вентилятора",
                                     "Мина вентилятора",
                                     "Вентилятор Ру",
                                     "Я. вентилятора",
                                     "вентилятор гусиное перо",
                                     "Мин 玉扇",
                                     "Облака вентилятора",
                                     "Мина вентилятора день",
                                     "Hongru вентилятора",
                                     "Fuga вентилятора",
                                     "Волонг вентилятора",
                                     "Реальный поклонник вселенной",
                                     "Правда вентилятор Promise",
                                     "Волонг настоящий фанат\r\n"},
{"Начинающие оружие\r\n",
"Бамбук Gun",
"Медные пушки",
"Tieqiang",
"Бомбы",
"Yinqiang",
"тунец",
"Бамбуковые пластины пистолет",
"Akagane пистолет",
"изобразительное Tieqiang",
"Таинственный бомбы",
"Лян Инь Цян",
"Мыло тунца",
"Оверлорд пушки",
"Xiangfeng настоящий пистолет",
"Правда пластины Dragonlance",
"Правда Оверлорд пушки"}};

// бонусы эффектов для типов 1 и 2: строка - номер эффекта, столбец - по уровню

  static private int[][] damageTable={{5,10,15},
  																		{10,15,20},
																			{20,25,30},
																			{20,25,30},
																			{20,25,30},
																			{3,5,8},
																			{3,6,9}};

// бонусы эффектов для типа 3 по номеру эффекта
static private int[] type3Bonuses= {20,20,100,0,0,0,0,0};

// pro таблица
static private short[][] proTable=null;

/**
 * Position of each of up to four effect labels relative to the attack line; for example, the
 * second effect is drawn at (x, y+20).
 */
private static int[][] labelOffsets = {{80,0},{0,20}, {80,20}, {0,40}};






  // конструктор
  public Weapon(){
    int[][] table=new int [][] { { 10,50,5,5 } , { 30,100,15,5 }, { 50,150,35,10 }};

    bonuses = new int[8];
    effects = new int[4];

  	// The null checks mean each resource is parsed only once, however many weapons are built.
  	if (null == weaponTable) {
      weaponTable = new LayoutReader(getClass().getResourceAsStream("/weapon.txt")).readTable();
  	}
  	if (null == proTable) {
      proTable = new LayoutReader(getClass().getResourceAsStream("/pro.txt")).readTable();
    }
  }


  /**
   * Вычисляет повреждения от оружия с разными модификациями.
   * @return Величина повреждений от итогового урона, как короткое число
   */
  final short computeDamage() {


    short tempDamage = 0;

    // если занятых слотов нет
    if(stats[4]==0) tempDamage= (short)stats[2];

    else{

      // Adds the third entry group of GameState.slotDamage for this type, one value per used slot;
      // for example, hand damage 40 with used-slot values 5 and 7 gives 52.
      for(int z=0;z<stats[4];z++){
          tempDamage += GameState.slotDamage[stats[1]][2][z];
      }
      tempDamage += stats[2];
    }

    return tempDamage;

  }

  /**
   * A type outside 0 to 4 leaves range unchanged.
   */
  private static void setRange(Weapon w,int type){

  	switch(type){
  		case 0: w.range=10; break;
  		case 1: w.range=50; break;
  		case 2: w.range=80; break;
  		case 3: w.range=150; break;
  		case 4: w.range=300; break;
  	}

  }

  static void initialize(Weapon zz,int level,int type,int hand,int slot,int free,int proType){

    zz.stats[0]=level;
    zz.stats[1]=type;
    zz.stats[2]=hand;
    zz.stats[3]=slot;
    zz.stats[4]=free;

    // The name depends on level and proType as well as type, so all three must already be final
    // here.
    zz.name=lookupName(level,type,proType);

  	setRange(zz,type);

  }

  static Weapon create(int level,int type, int proType) {

    // Constructing first guarantees weaponTable is loaded before the switch below reads it.
    Weapon zz= new Weapon();

	  zz.effects = new int[4];

    int handDamage = 0;
    switch(type){
	    // вычисляет повреждения от ручной атаки
    case 0: handDamage=weaponTable[1][0]; break;
    // Types 1 and 2 scale with level and add a random roll; a table value of 10 at level 3 gives
    // 30 plus the roll.
    case 1: handDamage=weaponTable[1][1]*level+RandomUtil.nextInt(5, 30); break;
    case 2: handDamage=weaponTable[1][2]*level+RandomUtil.nextInt(5, 30);; break;
    case 3: handDamage=weaponTable[1][3]; break;
    // Type 4 gets damage only at levels 10, 20 and 30; any other level leaves it at 0.
    case 4: if(level==10) handDamage=weaponTable[1][4];
    if(level==20) handDamage=weaponTable[1][5];
    if(level==30) handDamage=weaponTable[1][6]; break;
    }

// присваиваем битовую маску эффектов оружия

    int mask=0;
    // Type 0 gets effect 0, type 1 one random effect, type 2 two random effects, type 3 effects 0
    // to 2, and type 4 effects 0, 1, 2 and 5.
    switch(type){
    case 0: mask=BIT_MASKS[0]; break;
    case 1: { int z=RandomUtil.next(7);
             mask=mask|BIT_MASKS[z]; break; }

    case 2: { int k1=RandomUtil.next(7);
	    mask=mask|BIT_MASKS[k1];
	    int k2=RandomUtil.next(7);
	    // Re-rolls until the second index differs, so a type 2 mask always has two set bits.
	    while(k2==k1){ k2=RandomUtil.next(7); }
		  mask=mask|BIT_MASKS[k2];
	  } break;
    case 3: mask=mask|BIT_MASKS[0];
    	  mask=mask|BIT_MASKS[1];
    	  mask=mask|BIT_MASKS[2]; break;
    case 4: mask=mask|BIT_MASKS[0];
    		mask=mask|BIT_MASKS[1];
    		mask=mask|BIT_MASKS[2];
    		mask=mask|BIT_MASKS[5]; break;
    }



    // A new weapon starts with zero used slots.
    Weapon.initialize(zz,level,type,handDamage,mask,0,proType);

    return zz;
  }


  // есть ли свободные отверстия
  final boolean hasFreeSlot(){

  	boolean result = false;

  	// Compares used slots with the type's capacity; an unknown type reports no free slot.
  	switch(this.stats[1]){
  		case 0: if(this.stats[4]<1) result=true; break;
  		case 1: if(this.stats[4]<2) result=true; break;
  		case 2: if(this.stats[4]<3) result=true; break;
  		case 3: if(this.stats[4]<5) result=true; break;
  		case 4: if(this.stats[4]<5) result=true; break;
  	}

  	return result;
  }


/*
  stats
    [0]Level
    [1] Type
    [2] HandDamage
    [3] Mask
    [4] UsedGrooves

*/



  private static String lookupName(int level,int type,int proType) {

    String s=null;

    // Type 1 uses columns 1 to 6 in bands of five levels, and type 2 is offset by 7. Type 3 uses
    // column 13 of the 17. Type 4 uses column 14, 15 or 16 for levels 10, 20 or 30. An unknown
    // type returns null.
    switch(type){
    case 0: s=nameTable[proType][0]; break;
    case 1: s=nameTable[proType][((level-1)/5)+1]; break;
    case 2: s=nameTable[proType][((level-1)/5)+7]; break;
    case 3: s=nameTable[proType][nameTable[0].length-4]; break;
    case 4: s=nameTable[proType][nameTable[0].length-3+((level-1)/10)]; break;
    }

    return s;

  }

  static int[] computeBonuses(Weapon weapon) {

    // The result is indexed by effect number; absent effects stay 0, and null effects yield all
    // zeros.
    int[] zz = new int[8];

    if (weapon.effects != null) {
      for (int j = 0; j < weapon.effects.length; j++) {
        if (-1 != weapon.effects[j]) {
          // результат добавляем в массив
          zz[weapon.effects[j]] = weapon.effectBonus(weapon.effects[j],weapon.getStats(1),weapon.getStats(0));
        }
      }
    }
    return zz;
  }


    int[] bonuses;
    int[] effects;

  static void drawStats(Graphics g, Weapon zz,  int x, int y) {

  	g.drawString("Атака:" + zz.computeDamage(), x, y, 0);

  	int mask = 0x01;
  	int k=0;
    // Collects set bits in ascending order, so mask 0x25 gives effects {0, 2, 5, -1}; unused
    // entries stay -1.
    zz.effects = new int[] { -1, -1, -1, -1 };
    for (int i = 0; i < 8; i++) {
      if (0 != (zz.getStats(3) & mask)) {
        zz.effects[k] = i;
        k++;
      }

      mask = mask << 1;
    }

  	// Bonuses are recomputed on every draw from the freshly decoded effects.
  	zz.bonuses = computeBonuses(zz);

    for (int i = 0; i < zz.effects.length; i++) {

    	int h = zz.effects[i];

      int xx = x + labelOffsets[i][0];
      int yy = y + labelOffsets[i][1];

      // A -1 entry matches no case, so nothing is drawn in that position.
      switch(h){
        	case 0: g.drawString("Крит: +"+zz.bonuses[0] + "%",xx,yy, 0);
                  break;
          case 1: g.drawString("Жизнь: +"+zz.bonuses[1] + "%",xx,yy, 0);
                  break;
        	case 2: g.drawString("Повреждения: +"+zz.bonuses[2],xx,yy, 0);
                  break;
        	case 3: g.drawString("Опыт: +"+zz.bonuses[3] + "%",xx,yy, 0);
                  break;
        	case 4: g.drawString("Деньги: +"+zz.bonuses[4] + "%",xx,yy, 0);
                  break;
        	case 5: g.drawString("Защита: +"+zz.bonuses[5] + "%",xx,yy, 0);
                  break;
        	case 6: g.drawString("Вернуться к крови: +"+zz.bonuses[6],xx,yy, 0);
                  break;
        	case 7: g.drawString("Головокружение: +"+zz.bonuses[7],xx,yy, 0);
                  break;
      }
      }

  }

  int getStats(int num){
  	return stats[num];
  }

  int effectBonus(int index,int type,int level){




  	int damage=0;

  	// For types 1 and 2, levels 1 to 10, 11 to 20 and 21 to 30 select columns 0, 1 and 2, so
  	// effect 2 at level 15 gives 25. Type 4 uses proTable row level/10 minus 1, so level 20 reads
  	// row 1. Type 0 always gives 5.
  	switch(type){
    	case 0: damage=5; break;
   		case 1: damage=damageTable[index][(level-1)/10]; break;
    	case 2: damage=damageTable[index][(level-1)/10]; break;
    	case 3: damage=type3Bonuses[index]; break;
    	case 4: damage=proTable[(level/10)-1][index]; break;
    }

  	return damage;
  }

}
