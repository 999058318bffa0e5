# The levels. Text: numbers separated by white space; '#' starts a comment.
# Each level: "level N", its width and height in pixels, the level type, a time stamp, the unit
# count, then per unit:
#   kind typeId animId flags x y right bottom left top paramBytes params...
# flags: 1 mirrored, 2 flipped, 4 airborne, 8 solid, 16 passive, 32 dead, 64 locked, 128 interactive.
# Unit 0 is the hero. params[0] says what a unit is:
#   0 the hero
#   1 an NPC: params[1] its row in Hero's NPC table
#   2 a fighter: tier, variant (UnitStatsInitializer), stance (4 elite), quest category,
#     experience, side (0 the hero's pet, Camera.pet; 1 an enemy); an enemy then its drop,
#     the item's kind and index, left at the chance the fighter carries (Fighter.dropChance)
#   3 a passage: level, x, y, facing, 1 if it leads past the trial
# Sprite sets (typeId): 1 NPCs, 2 bandits, 3 archers, 4 passages, 6 houses and trees, 7 the hero,
# 8 the pet.
# The last two units are the hero's effect templates: typeId 38 for effects at his feet, kind 37
# (set 5) for effects at his centre; both start dead.

level 0 640 480
0 0
13
# the hero
0 7 13 8   276 252   10 0 -11 -20   4  0 0
# 新野商人 (shop 0), 铁匠 (forge), 左慈 (quest 0), 小商贩 (materials)
0 1 4 136   200 180   10 0 -11 -20   4  1 4
0 1 4 136   360 180   10 0 -11 -20   4  1 5
0 1 4 136   276 120   10 0 -11 -20   4  1 9
0 1 4 136   460 300   10 0 -11 -20   4  1 7
# houses and trees
0 6 0 8   160 140   40 0 -40 -60   0
0 6 0 8   420 140   40 0 -40 -60   0
0 6 1 8   100 400   12 0 -12 -40   0
0 6 1 8   560 80    12 0 -12 -40   0
0 6 1 8   520 420   12 0 -12 -40   0
# the road east, to the hills
0 4 0 0   630 252   10 30 -10 -30   12  3 1 30 252 3 0
# effect templates
0 38 0 32   0 0   0 0 0 0   0
37 5 0 32   0 0   0 0 0 0   0

level 1 640 480
0 0
14
0 7 39 8   30 252   10 0 -11 -20   4  0 0
# the hero's pet, a flying one, then bandits, archers and their chief (elite); they drop the
# materials 青铜 and 砂岩 and the recipe items 1级强化石, 青铜剑, 皮甲 and 力量神石
0 8 4 140   60 280    10 0 -11 -20   14  2 1 1 0 -1 0 0
0 2 4 136   200 150   10 0 -11 -20   18  2 1 1 0 0 10 1  0 5
0 2 4 136   260 330   10 0 -11 -20   18  2 1 1 0 0 10 1  6 11
0 2 4 136   400 220   10 0 -11 -20   18  2 2 1 0 0 14 1  1 1
13 3 4 136  420 90    10 0 -11 -20   18  2 1 2 0 0 12 1  0 32
13 3 4 136  480 380   10 0 -11 -20   18  2 2 2 0 0 16 1  2 1
0 2 4 136   560 250   10 0 -11 -20   18  2 2 1 4 1 40 1  6 0
0 6 1 8   320 250   12 0 -12 -40   0
0 6 1 8   120 420   12 0 -12 -40   0
# the road west, back to town, and the pass north, past the trial
0 4 0 0   5 252    10 30 -10 -30   12  3 0 610 252 2 0
0 4 0 0   320 25   30 10 -30 -10   12  3 2 160 200 0 1
0 38 0 32   0 0   0 0 0 0   0
37 5 0 32   0 0   0 0 0 0   0

level 2 320 240
0 0
4
0 7 0 8   160 200   10 0 -11 -20   4  0 0
0 4 0 0   160 235   30 5 -30 -5   12  3 1 320 30 1 0
0 38 0 32   0 0   0 0 0 0   0
37 5 0 32   0 0   0 0 0 0   0
