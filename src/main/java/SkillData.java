/**
 * Per-skill cooldown record plus static tables for 15 skills: names, maximum levels, group values,
 * delays, descriptions, a display order and costs, each 15 entries long. tick drives the ready
 * flag from a clock value the caller supplies. getSkillValue turns an id and a level into a
 * numeric effect.
 */
public final class SkillData {
	
	public int level;			//此技能等级
	public int power;			//此技能威力

	public long cooldownMillis;			//此技能所需的充能时间
	public long elapsedMillis;			//此技能已经过的时间

	public boolean ready = true;         //此技能是否处于可用的状态

	private long lastTickMillis;            //此技能最后的计时时间

	public static final String[] skillNames = {
	"『两连爆』",
	"『冲刺一击』",
	"『三连爆』",
	"『灼热之炎』",
	"『四连爆』",
	"『霜冻之寒』",
	"『凌空斩』",
	"『无双之舞』",
	
	"『御剑术』",
	"『能量之剑』",
    "『能量延伸』",
    "『天神祝福』",
    "『剑雨之怒』",
    "『先祖佑护』",
    "『天神指引』"
    };	//默认技能名
	public static final byte[] skillMaxLevels = {
	1, 1, 7, 7, 15, 15, 15, 24,
	
	1, 7, 7, 15, 24, 24, 24
	};	//默认技能名的级数
	public static final byte[] skillGroups = {
	-1, -1, 0, 2, 2, 4, 1, 6,
	
	-1, 8, 9, -1, 9, 11, 12
	};	//技能的属性
	public static final int[] skillDelays =  {                  
	1000, 1000, 1000, 1000, 1000, 1000, 5000, 15000, 
	
	1000, 3000, 1000, 30000, 20000, 30000, 1000 
	}; //技能的冷却时间

	public static final String[] skillDescriptions = {
	"两连击暴击率提高`c10a904`%%`d",
	"以猛烈的冲刺给敌人巨大的伤害，造成`c10a904`%%`d伤害",
	"三连击暴击率提高`c10a904`%%`d",
	"在第三击中加入火焰的力量，使敌人`c10a904`%%`d的几率受到持续伤害",
	"四连击暴击率提高`c10a904`%%`d",
	"在第四击中加入冰冻的力量，使敌人`c10a904`%%`d的几率行动迟缓",
	"跳跃而起，凌空一击，给敌人致命打击，造成`c10a904`%%`d伤害",
	"快速而强大的连续技，给敌人毁灭性打击，造成每下`c10a904`%%`d伤害",
	"以意念之力发出飞舞的利剑，造成`c10a904`%%`d伤害",
	"以意念之力发出能量之剑，攻击周围的敌人，造成`c10a904`%%`d伤害",
	"增加能量之剑持续时间，增加`c10a904`%`d秒",
	"接受天神的祝福，提升攻击力和暴击率`c10a904`%%`d",
	"以意念之力召唤剑雨造成大面积伤害，在一定范围内造成每剑`c10a904`%%`d伤害",
	"受到先祖的佑护，吸收伤害，吸收`c10a904`%`d点伤害",
	"受到天神的指引，提高剑雨杀伤力，增加`c10a904`%%`d伤害"
	};		//技能的效果	


	/**
	 * A permutation of 0..14, listing each table index exactly once.
	 */
	public static final byte[] skillOrder    = {0, 5, 1, 3, 2, 4, 6, 7, 8, 9,10,11,12,14,13};
	public static final byte[] skillCosts = { 
		5,10, 5, 0, 5, 0, 20, 30,
		
		10,10, 0, 20, 30, 30, 0
	};

    public SkillData(){
    }


    /**
     * While ready, each call records now, and once ready is cleared elapsed time is measured from
     * that last call. For example, with a last ready tick of 5000 and a cooldown of 1000,
     * tick(5800) stays not ready and tick(6001) sets ready.
     */
    public final void tick(long now){
    	if (!ready) {
            elapsedMillis = now - lastTickMillis;
            if (elapsedMillis > cooldownMillis) {
            	ready = true;
            }
        } else {
            this.lastTickMillis = now;
        }
    }

    /**
     *
     * @param id 技能id
     * @param l 技能等级
     * @return 技能数值
     */
	public static final int getSkillValue(int id , int l) {
    
    //技能效果

		l--;
        // The level is decremented first, so level 1 gives the base value; for example, id 0x02 at
        // level 3 gives 155 + 5*2 = 165.
        int ret;
        switch (id) {
        case 0x0001: 
        	ret = 10 + (5*l);
            break;
        case 0x0002: 
        	ret = 155 + (5*l);
            break;
        case 0x0003: 
        	ret = 10 + (5*l);
            break;
        case 0x0004: 
        	ret = 10 + (5*l);
            break;
        case 0x0005: 
        	ret = 10 + (5*l);
            break;
        case 0x0006: 
        	ret = 10 + (5*l);
            break;
        case 0x0007: 
        	ret = 200 + (5*l);
            break;
        case 0x0008: 
            ret = 100 + (5*l);
            break;
        case 0x0009: 
            ret = 155 + (5*l);
            break;
        case 0x000A: 
            ret = 110 + (5*l);
            break;
        case 0x000B: 
            ret = 1 + (1*l);
            break;
        case 0x000C: 
            ret = 5 + (5*l);
            break;
        case 0x000D:
        	ret = 60 + (5*l);
        	break;
        case 0x000E:
    		ret = 200 + (50*l);
        	break;
        case 0x000F:
    		ret = 10+(5*l);
        	break;
        // 0x19 grows by 4 per level, so level 2 gives 20; ids other than 0x01..0x0F and 0x19
        // return 0.
        case 0x0019: 
        	ret = 16 + (l<<2);
            break;
        default:
        	ret = 0;
            break;
        }
        return ret;
    }

}
