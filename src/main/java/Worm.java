/*
 * Simulates and draws a segmented line that hangs from the actor. begin() seeds two spawn points
 * from the actor's sprite regions and starts an intro that toggles the actor's state until
 * collapseToTail() turns on physics. From then on update() runs once per frame. It relaxes
 * distance constraints between neighbouring points, throws the tail upward in an arc, and detects
 * rest, which sets level to 1. It then drifts the tail between random targets and mirrors
 * bodyPoints into displayPoints by the actor's facing. paint() reads only displayPoints, the ring
 * state in hoverPoints and the flags, and draws nothing while pendingReset is set or the intro is
 * running.
 */
import javax.microedition.lcdui.Graphics;

public final class Worm {
   /**
    * Rest length between neighbouring points; collapseToTail() restores it, and update() lowers it
    * to 7 at rest, steps it down to 4 while flying, then pins it at 2.
    */
   private static int DEFAULT_TENSION = 10;
   int direction = 1;
   public byte segmentCount = 9;
   public Player actor;
   GridPoint[] bodyPoints;
   GridPoint[] displayPoints;
   private GridPoint[] spawnPoints;
   private int stage = 0;
   int tension = DEFAULT_TENSION;
   /**
    * Per-frame vertical step of the thrown tail; reset() makes it negative (upward) and update()
    * adds 1 each frame, so the tail rises, slows and falls back.
    */
   int slideSpeed = -8;
   /**
    * 0 while the line is still moving; update() sets it to 1 once a whole frame passes with no
    * constraint correction, and only reset() clears it.
    */
   int level = 0;
   /**
    * -1 means no intro is running; begin() sets it to 0 and update() counts it up until
    * collapseToTail() ends the intro.
    */
   int introTimer = -1;
   private int hoverRange = 25;
   int skinId = -1;
   private int retargetTimer;
   boolean flying = false;
   boolean fixedEnds = false;
   boolean pendingReset = false;
   private boolean settled = false;
   /**
    * Two expanding rings whose index is their current size; a column of -10 marks a ring not yet
    * placed.
    */
   private GridPoint[] hoverPoints;
   /**
    * anchorA is the rest position of the tail and anchorB its current drift target; an index of -1
    * on anchorA asks update() to re-seed all three anchors from the tail.
    */
   private GridPoint anchorA;
   private GridPoint anchorB;
   /**
    * Moving copy of the tail position, stepped one pixel towards anchorB.
    */
   private GridPoint anchorC;
   public static int[] palette = new int[]{12577266, 10341591};
   private int wobbleCounter = 0;
   private int wobbleTimer = 0;
   private int animPhase = 0;
   /** Set by the arena cast (handler message 87): mode 2 critical, mode 3 critical double hit. */
   boolean critical = false;
   boolean doubleHit = false;
   int hits = 1;

   public Worm() {
      // The count is fixed here for the object's life: reset() and begin() never resize the point
      // arrays.
      this.segmentCount = (byte)(7 + MathUtil.random(4));
      this.hoverPoints = new GridPoint[2];
      int i = 0;

      while(i < 2) {
         // Starting indices 0 and 15 stagger the two rings so they are never the same size.
         this.hoverPoints[i] = new GridPoint(-10, 0, i * 15);
         ++i;
      }

      this.spawnPoints = new GridPoint[2];
      this.spawnPoints[0] = new GridPoint();
      this.spawnPoints[1] = new GridPoint();
      this.bodyPoints = new GridPoint[this.segmentCount];
      this.displayPoints = new GridPoint[this.segmentCount];
      i = 0;

      while(i < this.segmentCount) {
         this.bodyPoints[i] = new GridPoint();
         this.displayPoints[i] = new GridPoint();
         ++i;
      }

      this.anchorA = new GridPoint(0, 0, -1);
      this.anchorB = new GridPoint(0, 0, -1);
      this.anchorC = new GridPoint();
   }

   public final void reset() {
      this.stage = 0;
      this.level = 0;
      this.slideSpeed = -(10 + MathUtil.random(4));
      this.introTimer = -1;
      this.flying = false;
      this.fixedEnds = false;
      this.settled = false;
   }

   public final void begin(Player actor) {
      this.actor = actor;
      // Facing 0 mirrors nothing (direction 1); any other facing flips the body horizontally in
      // update().
      if (this.actor.facing == 0) {
         this.direction = 1;
      } else {
         this.direction = -1;
      }

      this.reset();
      this.introTimer = 0;
      this.skinId = 0;
      SpriteObject sprite = Icons.getSprite(this.actor.spriteId);
      RegionSprite body;
      // A sprite with a non-negative spriteId delegates to another sprite that holds the region
      // tables.
      if (sprite.spriteId >= 0) {
         body = (RegionSprite)Icons.getSprite(sprite.spriteId);
      } else {
         body = (RegionSprite)sprite;
      }

      SpriteFrame spawnFrame0 = Icons.frames[body.regionIds[3]];
      SpriteFrame spawnFrame1 = Icons.frames[body.regionIds[14]];
      int baseX = this.actor.posX;
      int baseY = this.actor.posY + this.actor.drawOffsetY;
      // Each spawn point sits at the right edge of region 3 or 14, scaled by uiScale; the row is
      // raised by 5 per scale step above 1, so uiScale 2 lifts it by 5.
      this.spawnPoints[0].column = baseX + body.xOffsets[3] * BaseScreen.uiScale + spawnFrame0.frameWidth * BaseScreen.uiScale;
      this.spawnPoints[0].row = baseY + body.yOffsets[3] * BaseScreen.uiScale - 5 * (BaseScreen.uiScale - 1);
      this.spawnPoints[1].column = baseX + body.xOffsets[14] * BaseScreen.uiScale + spawnFrame1.frameWidth * BaseScreen.uiScale;
      this.spawnPoints[1].row = baseY + body.yOffsets[14] * BaseScreen.uiScale - 5 * (BaseScreen.uiScale - 1);
      // Forces update() to re-seed the drift anchors from the new tail position.
      this.anchorA.index = -1;
      if (this.actor.id == GameMidlet.player.id) {
         SoundManager.instance.release();
         SoundManager.instance.playSound(GameTexts.fishingMusicTitle, (byte)13);
      }

   }

   public final void collapseToTail() {
      // Any non-zero stage enables the physics block in update(), so a second call only re-stacks
      // the points.
      ++this.stage;
      this.tension = DEFAULT_TENSION;

      for(int i = 0; i < this.segmentCount; ++i) {
         this.bodyPoints[i].column = this.spawnPoints[1].column;
         this.bodyPoints[i].row = this.spawnPoints[1].row;
      }

   }

   /**
    * Places the head on one spawn point and puts the actor into the matching state: 13 for index
    * 1, 2 for index 0.
    */
   public final void attachHead(int spawnIndex) {
      this.bodyPoints[0].column = this.spawnPoints[spawnIndex].column;
      this.bodyPoints[0].row = this.spawnPoints[spawnIndex].row;
      if (spawnIndex == 1) {
         this.actor.state = 13;
      } else {
         this.actor.state = 2;
      }

   }

   public final void update() {
      if (this.actor != null) {
         ++this.animPhase;
         // animPhase cycles 0..5; paint() divides it by 3 to alternate two sprite frames every
         // three updates.
         if (this.animPhase >= 6) {
            this.animPhase = 0;
         }

         int i;
         if (this.stage != 0) {
            if (this.level == 1) {
               // At rest the interior points sink 6 rows per frame and the constraint passes pull
               // them back up, giving a sag; the head and the last two points are not pushed.
               for(i = 1; i < this.segmentCount - 2; ++i) {
                  GridPoint point = this.bodyPoints[i];
                  point.row += 6;
               }

               if (this.settled && this.skinId > 0) {
                  ++this.wobbleCounter;
                  // After the increment, only count 1 shifts left by 6 and counts 5..7 shift right
                  // by 6. Counts above 14 wait for wobbleTimer to run out before restarting.
                  if (this.wobbleCounter < 2) {
                     for(i = 1; i < this.segmentCount; ++i) {
                        GridPoint point = this.bodyPoints[i];
                        point.column -= 6;
                     }
                  } else if (this.wobbleCounter > 4 && this.wobbleCounter < 8) {
                     for(i = 1; i < this.segmentCount; ++i) {
                        GridPoint point = this.bodyPoints[i];
                        point.column += 6;
                     }
                  } else if (this.wobbleCounter > 14) {
                     --this.wobbleTimer;
                     if (this.wobbleTimer < 0) {
                        this.wobbleCounter = 0;
                        this.wobbleTimer = MathUtil.random(20);
                     }
                  }
               } else {
                  this.wobbleTimer = MathUtil.random(20);
               }

               if (this.tension == DEFAULT_TENSION) {
                  this.tension = 7;
               }
            }

            boolean moved = false;
            int tailIndex = this.segmentCount - 1;
            byte tailSkip = 1;
            // When level is 1 and the ends are not fixed, the bound drops by one, so the tail is
            // excluded and stays where the drift logic puts it.
            if (this.fixedEnds) {
               tailSkip = 0;
            }

            // pull each segment towards its predecessor when the gap exceeds the tension (sin/cos are fixed point, scaled by 1024)
            for(i = 1; i < this.segmentCount - this.level * tailSkip; ++i) {
               int distance;
               if ((distance = MathUtil.distance(this.bodyPoints[i].column, this.bodyPoints[i].row, this.bodyPoints[i - 1].column, this.bodyPoints[i - 1].row)) > this.tension + 1) {
                  moved = true;
                  // Worked example: tension 10 and distance 15 give excess 5. With cos at 1024
                  // (fixed-point 1.0) that yields dx = 5*1024 >> 10 = 5. The row difference is
                  // negated for MathUtil.angle and the result negated back, converting screen rows
                  // to an upward axis and back.
                  int excess = distance - this.tension;
                  int angle = MathUtil.angle(this.bodyPoints[i - 1].column - this.bodyPoints[i].column, -(this.bodyPoints[i - 1].row - this.bodyPoints[i].row));
                  int dx = excess * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                  int dy = -(excess * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                  GridPoint point = this.bodyPoints[i];
                  point.column += dx;
                  point = this.bodyPoints[i];
                  point.row += dy;
               }
            }

            // While the tail is above the actor's base plus 5 it moves 10 columns per frame with
            // slideSpeed as its row step. For example, -12, -11, -10 traces an arc until it drops
            // back below that line.
            if (this.bodyPoints[tailIndex].row < this.actor.posY + this.actor.drawOffsetY + 5) {
               GridPoint point = this.bodyPoints[tailIndex];
               point.column += 10;
               point = this.bodyPoints[tailIndex];
               point.row += this.slideSpeed;
               ++this.slideSpeed;
            }

            if (!this.fixedEnds) {
               // second pass from the tail back towards the head
               i = tailIndex - 1;

               // Pulls each interior point towards its successor, so the tail's motion propagates
               // back; index 0 (the head) is never moved.
               while(i > 0) {
                  int distance;
                  if ((distance = MathUtil.distance(this.bodyPoints[i].column, this.bodyPoints[i].row, this.bodyPoints[i + 1].column, this.bodyPoints[i + 1].row)) > this.tension + 1) {
                     moved = true;
                     int angle = MathUtil.angle(this.bodyPoints[i + 1].column - this.bodyPoints[i].column, -(this.bodyPoints[i + 1].row - this.bodyPoints[i].row));
                     distance -= this.tension;
                     int dx = distance * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                     int dy = -(distance * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                     GridPoint point = this.bodyPoints[i];
                     point.column += dx;
                     point = this.bodyPoints[i];
                     point.row += dy;
                  }

                  --i;
               }
            }

            // No correction in either pass means the line has come to rest.
            if (!moved) {
               this.level = 1;
            }
         }

         if (this.introTimer != -1) {
            ++this.introTimer;
            // Every fourth frame the actor toggles between states 2 and 13. After more than 16
            // intro updates, the switch to 13 collapses the points and ends the intro.
            if (MainCanvas.frameCount % 4 == 2) {
               if (this.actor.state == 2) {
                  this.actor.state = 13;
                  if (this.introTimer > 16) {
                     this.collapseToTail();
                     this.introTimer = -1;
                  }
               } else {
                  this.actor.state = 2;
               }
            }
         }

         if (this.flying) {
            if (this.tension > 4 && MainCanvas.frameCount % 6 == 3) {
               --this.tension;
            }

            // For actors other than the local player, this alternates the head between the two
            // spawn points every six frames, toggling the actor's state through attachHead().
            if (!this.fixedEnds && MainCanvas.frameCount % 6 == 3 && this.actor != GameMidlet.player) {
               if (this.actor.state == 2) {
                  this.attachHead(1);
               } else {
                  this.attachHead(0);
               }
            }

            if (this.fixedEnds && this.tension <= 4) {
               this.tension = 2;
               int unevenLinks = 0;
               if (!this.settled) {
                  // Counts links whose columns differ by more than 1; zero means the line hangs
                  // straight.
                  for(int link = 0; link < this.segmentCount - 1; ++link) {
                     GridPoint point = this.bodyPoints[link];
                     int nextColumn = this.bodyPoints[link + 1].column;
                     if (MathUtil.abs(nextColumn - point.column) > 1) {
                        ++unevenLinks;
                     }
                  }
               }

               if (unevenLinks == 0 && !this.settled) {
                  // -2 marks the anchors as done without matching the -1 re-seed test.
                  this.anchorA.index = -2;
                  this.settled = true;
               }
            }
         }

         // A deferred restart waits until the actor is in one of the two intro states, then calls
         // begin() again.
         if (this.pendingReset && (this.actor.state == 2 || this.actor.state == 13)) {
            this.begin(this.actor);
            this.pendingReset = false;
         }

         if (this.level != 0) {
            for(i = 0; i < 2; ++i) {
               // A ring restarts at the point where paint() draws the image whenever its size has
               // wrapped to 0 or it was never placed.
               if (this.hoverPoints[i].index == 0 || this.hoverPoints[i].column == -10) {
                  this.hoverPoints[i].column = this.displayPoints[this.segmentCount - 2].column;
                  this.hoverPoints[i].row = this.displayPoints[this.segmentCount - 2].row;
               }

               if (this.flying) {
                  GridPoint ring = this.hoverPoints[i];
                  ring.index += 2;
               } else {
                  this.hoverPoints[i].index++;
               }

               // Rings grow 1 per frame up to 25, or 2 per frame up to 35 when flying, then wrap
               // to 0.
               if (this.hoverPoints[i].index > this.hoverRange + (this.flying ? 10 : 0)) {
                  this.hoverPoints[i].index = 0;
               }
            }
         }

         if (!this.fixedEnds && this.level == 1) {
            if (this.anchorA.index == -1) {
               GridPoint pointA = this.anchorA;
               GridPoint pointB = this.anchorB;
               GridPoint pointC = this.anchorC;
               int tailColumn = this.bodyPoints[this.segmentCount - 1].column;
               pointC.column = tailColumn;
               pointB.column = tailColumn;
               pointA.column = tailColumn;
               pointA = this.anchorA;
               pointB = this.anchorB;
               pointC = this.anchorC;
               int tailRow = this.bodyPoints[this.segmentCount - 1].row;
               pointC.row = tailRow;
               pointB.row = tailRow;
               pointA.row = tailRow;
               this.anchorA.index = 0;
               // -1 makes the first drift frame, where dx and dy are both 0, pick a target at
               // once.
               this.retargetTimer = -1;
            }

            // drift the tail one pixel at a time towards the current target
            int dx = this.anchorC.column - this.anchorB.column;
            int dy = this.anchorC.row - this.anchorB.row;
            if (this.retargetTimer > 0) {
               --this.retargetTimer;
            }

            // The step runs on odd frames only, and only once the wait is over unless flying. The
            // tail follows anchorC directly, and dx > 0 means anchorC lies right of the target, so
            // it moves left.
            if ((this.retargetTimer <= 0 || this.flying) && MainCanvas.frameCount % 2 == 1) {
               if (MathUtil.abs(dx) > 0) {
                  if (dx > 0) {
                     --this.anchorC.column;
                  } else {
                     ++this.anchorC.column;
                  }

                  this.bodyPoints[this.segmentCount - 1].column = this.anchorC.column;
               }

               if (MathUtil.abs(dy) > 0) {
                  if (dy > 0) {
                     --this.anchorC.row;
                  } else {
                     ++this.anchorC.row;
                  }

                  this.bodyPoints[this.segmentCount - 1].row = this.anchorC.row;
               }
            }

            // dx and dy were measured before this frame's step, so arrival is seen one frame
            // later. The next target is within about 10 columns of anchorA and a few rows below
            // it, after a wait of 50 or more frames.
            if (MathUtil.abs(dx) <= 0 && MathUtil.abs(dy) <= 0) {
               this.retargetTimer = 50 + MathUtil.random(100);
               this.anchorB.column = this.anchorA.column + 10 - MathUtil.random(20);
               this.anchorB.row = this.anchorA.row + MathUtil.random(6);
            }
         }

         if (this.actor.facing == 0) {
            this.direction = 1;
         } else {
            this.direction = -1;
         }

         // mirror the body around the actor according to its facing
         for(i = 0; i < this.segmentCount; ++i) {
            int offsetX = this.bodyPoints[i].column - this.actor.posX;
            // Example: posX 100, uiScale 1, body column 130 and direction -1 give display column
            // 70. The point where the image is drawn is only updated when it moves more than 1
            // pixel, which keeps the image from jittering.
            if (i != this.segmentCount - 2 || MathUtil.abs(this.displayPoints[i].column - (this.actor.posX * BaseScreen.uiScale + this.direction * offsetX)) > 1) {
               this.displayPoints[i].column = this.actor.posX * BaseScreen.uiScale + this.direction * offsetX;
            }

            this.displayPoints[i].row = this.bodyPoints[i].row;
         }

      }
   }

   public final void paint(Graphics g) {
      if (!this.pendingReset && this.introTimer == -1) {
         if (BaseScreen.uiScale > 1) {
            // The translation must be undone at the end of paint(), or every later drawing on this
            // Graphics would be shifted.
            g.translate(0, this.actor.posY);
         }

         // Rings are drawn only when ring 0 is placed and inside the camera's horizontal view.
         // Each is an ellipse centred on its point, index wide and index/2 high.
         if (this.level != 0 && !this.fixedEnds && this.hoverPoints[0].column > 0 && this.hoverPoints[0].column > Camera.getInstance().scrollX && this.hoverPoints[0].column < Camera.getInstance().scrollX + MainCanvas.screenWidth) {
            g.setColor(palette[SettingsScreen.colorScheme]);

            for(int i = 0; i < 2; ++i) {
               g.drawRoundRect(this.hoverPoints[i].column - this.hoverPoints[i].index / 2, this.hoverPoints[i].row - this.hoverPoints[i].index / 4, this.hoverPoints[i].index, this.hoverPoints[i].index / 2, this.hoverPoints[i].index, this.hoverPoints[i].index);
            }
         }

         g.setColor(8685448);
         // The line is drawn if either the head or the tail is horizontally on screen.
         if (this.displayPoints[0].column > Camera.getInstance().scrollX && this.displayPoints[0].column < Camera.getInstance().scrollX + MainCanvas.screenWidth || this.displayPoints[this.segmentCount - 1].column > Camera.getInstance().scrollX && this.displayPoints[this.segmentCount - 1].column < Camera.getInstance().scrollX + MainCanvas.screenWidth) {
            // At rest the last link, down to the drifting tail, is not drawn; links whose lower
            // end is more than 20 rows below the actor's base are skipped.
            for(int i = 0; i < this.segmentCount - 1 - this.level; ++i) {
               if (this.displayPoints[i + 1].row < this.actor.posY + this.actor.drawOffsetY + 20) {
                  g.drawLine(this.displayPoints[i].column, this.displayPoints[i].row, this.displayPoints[i + 1].column, this.displayPoints[i + 1].row);
               }
            }

            if (this.level == 0 && this.displayPoints[this.segmentCount - 1].row < this.actor.posY + this.actor.drawOffsetY + 10) {
               TitlePanel.fillBox(this.displayPoints[this.segmentCount - 1].column, this.displayPoints[this.segmentCount - 1].row, 2, 2, 0, g);
            }

            int imageX = this.displayPoints[this.segmentCount - 2].column;
            int imageY = this.displayPoints[this.segmentCount - 2].row;
            // Anchor 3 is HCENTER | VCENTER in MIDP, so the image is centred on the second-to-last
            // point.
            g.drawImage(KeyChallengeScreen.getInstance().cucphaoImage, imageX, imageY, 3);
            if (this.fixedEnds && this.skinId > 0) {
               short iconId = (short)this.skinId;
               int frame = 0 + this.animPhase / 3;
               int spriteX = this.displayPoints[this.segmentCount - 2].column + 2;
               int spriteY = this.displayPoints[this.segmentCount - 2].row + 4;
               KeyChallengeScreen.getInstance().caSprite.drawFrame(frame, spriteX, spriteY, 0, 24, g);
               // The icon shows in 4 of every 10 frames (remainders 6 to 9), making it blink above
               // the actor.
               if (MainCanvas.frameCount % 10 > 5) {
                  SpriteObject icon;
                  if ((icon = Icons.getSprite(iconId)) != null) {
                     icon.draw(g, this.actor.posX * BaseScreen.uiScale, this.actor.posY - 55 * BaseScreen.uiScale, 3);
                  }
               }
            }
         }

         if (BaseScreen.uiScale > 1) {
            g.translate(0, -this.actor.posY);
         }

      }
   }
}
