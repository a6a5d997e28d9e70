import javax.microedition.lcdui.Graphics;

public final class Worm {
   private static int DEFAULT_TENSION = 10;
   int direction = 1;
   public byte segmentCount = 9;
   public Player actor;
   GridPoint[] bodyPoints;
   GridPoint[] displayPoints;
   private GridPoint[] spawnPoints;
   private int stage = 0;
   int tension = DEFAULT_TENSION;
   int slideSpeed = -8;
   int level = 0;
   int introTimer = -1;
   private int hoverRange = 25;
   int skinId = -1;
   private int retargetTimer;
   boolean flying = false;
   boolean fixedEnds = false;
   boolean pendingReset = false;
   private boolean settled = false;
   private GridPoint[] hoverPoints;
   private GridPoint anchorA;
   private GridPoint anchorB;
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
      this.segmentCount = (byte)(7 + MathUtil.random(4));
      this.hoverPoints = new GridPoint[2];
      int var1 = 0;

      while(var1 < 2) {
         // Column -10 marks a ring as not yet placed; update() checks for it. The indices start 15
         // apart so the two rings grow out of step.
         this.hoverPoints[var1] = new GridPoint(-10, 0, var1 * 15);
         ++var1;
      }

      this.spawnPoints = new GridPoint[2];
      this.spawnPoints[0] = new GridPoint();
      this.spawnPoints[1] = new GridPoint();
      // Both arrays are sized from segmentCount, so it must be set before this line.
      this.bodyPoints = new GridPoint[this.segmentCount];
      this.displayPoints = new GridPoint[this.segmentCount];
      var1 = 0;

      while(var1 < this.segmentCount) {
         this.bodyPoints[var1] = new GridPoint();
         this.displayPoints[var1] = new GridPoint();
         ++var1;
      }

      // Index -1 asks update() to place the anchors on the tail.
      this.anchorA = new GridPoint(0, 0, -1);
      this.anchorB = new GridPoint(0, 0, -1);
      this.anchorC = new GridPoint();
   }

   public final void reset() {
      this.stage = 0;
      this.level = 0;
      // This is negative, and update() adds one each frame the tail is high. For -12 the tail
      // moves up 12, then 11, and so on, then starts falling.
      this.slideSpeed = -(10 + MathUtil.random(4));
      this.introTimer = -1;
      this.flying = false;
      this.fixedEnds = false;
      this.settled = false;
   }

   public final void begin(Player var1) {
      this.actor = var1;
      if (this.actor.facing == 0) {
         this.direction = 1;
      } else {
         this.direction = -1;
      }

      // reset() sets introTimer to -1, so it must run before the timer starts at 0.
      this.reset();
      this.introTimer = 0;
      this.skinId = 0;
      SpriteObject var7 = (SpriteObject)Icons.getSprite(this.actor.spriteId);
      RegionSprite var2;
      if (var7.spriteId >= 0) {
         var2 = (RegionSprite)Icons.getSprite(var7.spriteId);
      } else {
         var2 = (RegionSprite)var7;
      }

      SpriteFrame var3 = Icons.frames[var2.regionIds[3]];
      SpriteFrame var6 = Icons.frames[var2.regionIds[14]];
      int var4 = this.actor.posX;
      int var5 = this.actor.posY + this.actor.drawOffsetY;
      this.spawnPoints[0].column = var4 + var2.xOffsets[3] * BaseScreen.uiScale + var3.frameWidth * BaseScreen.uiScale;
      // Each scale step above 1 lifts the point by 5 rows; at scale 2 that is 5.
      this.spawnPoints[0].row = var5 + var2.yOffsets[3] * BaseScreen.uiScale - 5 * (BaseScreen.uiScale - 1);
      this.spawnPoints[1].column = var4 + var2.xOffsets[14] * BaseScreen.uiScale + var6.frameWidth * BaseScreen.uiScale;
      this.spawnPoints[1].row = var5 + var2.yOffsets[14] * BaseScreen.uiScale - 5 * (BaseScreen.uiScale - 1);
      this.anchorA.index = -1;
      if (this.actor.id == GameMidlet.player.id) {
         SoundManager.instance.release();
         SoundManager.instance.playSound(GameTexts.fishingMusicTitle, (byte)13);
      }

   }

   /**
    * Every segment starts on spawnPoints[1], and the pull passes spread the segments out from
    * there. Raising stage turns those passes on.
    */
   public final void collapseToTail() {
      ++this.stage;
      this.tension = DEFAULT_TENSION;

      for(int var1 = 0; var1 < this.segmentCount; ++var1) {
         this.bodyPoints[var1].column = this.spawnPoints[1].column;
         this.bodyPoints[var1].row = this.spawnPoints[1].row;
      }

   }

   public final void attachHead(int var1) {
      this.bodyPoints[0].column = this.spawnPoints[var1].column;
      this.bodyPoints[0].row = this.spawnPoints[var1].row;
      if (var1 == 1) {
         this.actor.state = 13;
      } else {
         this.actor.state = 2;
      }

   }

   public final void update() {
      if (this.actor != null) {
         ++this.animPhase;
         if (this.animPhase >= 6) {
            this.animPhase = 0;
         }

         int var1;
         if (this.stage != 0) {
            if (this.level == 1) {
               // Segments 1 to segmentCount - 3 sag 6 rows per frame, and the chain pulls them
               // back. The last two are not touched.
               for(var1 = 1; var1 < this.segmentCount - 2; ++var1) {
                  GridPoint var2 = this.bodyPoints[var1];
                  var2.row += 6;
               }

               if (this.settled && this.skinId > 0) {
                  ++this.wobbleCounter;
                  // The counter starts at 0, so this shifts left once, then shifts right on counts
                  // 5 to 7. After count 14 it waits wobbleTimer frames before repeating.
                  if (this.wobbleCounter < 2) {
                     for(var1 = 1; var1 < this.segmentCount; ++var1) {
                        GridPoint var3 = this.bodyPoints[var1];
                        var3.column -= 6;
                     }
                  } else if (this.wobbleCounter > 4 && this.wobbleCounter < 8) {
                     for(var1 = 1; var1 < this.segmentCount; ++var1) {
                        GridPoint var5 = this.bodyPoints[var1];
                        var5.column += 6;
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

               // This fires only while tension still holds its default, so later tightening is not
               // undone.
               if (this.tension == DEFAULT_TENSION) {
                  this.tension = 7;
               }
            }

            boolean var4 = false;
            int var14 = this.segmentCount - 1;
            byte var15 = 1;
            if (this.fixedEnds) {
               var15 = 0;
            }

            // pull each segment towards its predecessor when the gap exceeds the tension (sin/cos are fixed point, scaled by 1024)
            for(var1 = 1; var1 < this.segmentCount - this.level * var15; ++var1) {
               int var11;
               // The pass leaves one unit of slack (tension + 1) so nearly taut links don't
               // jitter. A link only moves by its excess: at distance 16 with tension 10 it moves
               // 6 toward its predecessor. The row difference is negated into the angle and
               // negated back, so rows grow downward.
               if ((var11 = MathUtil.distance(this.bodyPoints[var1].column, this.bodyPoints[var1].row, this.bodyPoints[var1 - 1].column, this.bodyPoints[var1 - 1].row)) > this.tension + 1) {
                  var4 = true;
                  int var6 = var11 - this.tension;
                  var11 = MathUtil.angle(this.bodyPoints[var1 - 1].column - this.bodyPoints[var1].column, -(this.bodyPoints[var1 - 1].row - this.bodyPoints[var1].row));
                  int var7 = var6 * MathUtil.cos(MathUtil.normalizeAngle(var11)) >> 10;
                  var11 = -(var6 * MathUtil.sin(MathUtil.normalizeAngle(var11))) >> 10;
                  GridPoint var10 = this.bodyPoints[var1];
                  var10.column += var7;
                  var10 = this.bodyPoints[var1];
                  var10.row += var11;
               }
            }

            // This only applies while the tail is above the actor's base plus 5. It drifts right
            // and rises or falls by slideSpeed.
            if (this.bodyPoints[var14].row < this.actor.posY + this.actor.drawOffsetY + 5) {
               GridPoint var8 = this.bodyPoints[var14];
               var8.column += 10;
               var8 = this.bodyPoints[var14];
               var8.row += this.slideSpeed;
               ++this.slideSpeed;
            }

            // Segment 0 is never moved by either pass, so the head stays where attachHead put it.
            if (!this.fixedEnds) {
               // second pass from the tail back towards the head
               var1 = var14 - 1;

               while(var1 > 0) {
                  int var9;
                  if ((var9 = MathUtil.distance(this.bodyPoints[var1].column, this.bodyPoints[var1].row, this.bodyPoints[var1 + 1].column, this.bodyPoints[var1 + 1].row)) > this.tension + 1) {
                     var4 = true;
                     int var12 = MathUtil.angle(this.bodyPoints[var1 + 1].column - this.bodyPoints[var1].column, -(this.bodyPoints[var1 + 1].row - this.bodyPoints[var1].row));
                     var9 -= this.tension;
                     int var13 = var9 * MathUtil.cos(MathUtil.normalizeAngle(var12)) >> 10;
                     var12 = -(var9 * MathUtil.sin(MathUtil.normalizeAngle(var12))) >> 10;
                     GridPoint var17 = this.bodyPoints[var1];
                     var17.column += var13;
                     var17 = this.bodyPoints[var1];
                     var17.row += var12;
                  }

                  --var1;
               }
            }

            // When neither pass moved a link, the chain counts as relaxed and level becomes 1.
            // Only reset() sets it back to 0.
            if (!var4) {
               this.level = 1;
            }
         }

         if (this.introTimer != -1) {
            ++this.introTimer;
            // The action toggles between 2 and 13 every fourth frame. Collapse only happens on a
            // switch to 13 after more than 16 frames.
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
            // Tension drops one step every 6 frames, stopping at 4.
            if (this.tension > 4 && MainCanvas.frameCount % 6 == 3) {
               --this.tension;
            }

            if (!this.fixedEnds && MainCanvas.frameCount % 6 == 3 && this.actor != GameMidlet.player) {
               if (this.actor.state == 2) {
                  this.attachHead(1);
               } else {
                  this.attachHead(0);
               }
            }

            // The chain counts as settled once no adjacent pair differs by more than one column.
            // Index -2 then keeps the tail anchors from being placed again.
            if (this.fixedEnds && this.tension <= 4) {
               this.tension = 2;
               var1 = 0;
               if (!this.settled) {
                  for(int var14 = 0; var14 < this.segmentCount - 1; ++var14) {
                     GridPoint var15 = this.bodyPoints[var14];
                     int var16 = this.bodyPoints[var14 + 1].column;
                     GridPoint var18 = var15;
                     if (MathUtil.abs(var16 - var18.column) > 1) {
                        ++var1;
                     }
                  }
               }

               if (var1 == 0 && !this.settled) {
                  this.anchorA.index = -2;
                  this.settled = true;
               }
            }
         }

         // begin() waits until the actor is in action 2 or 13.
         if (this.pendingReset && (this.actor.state == 2 || this.actor.state == 13)) {
            this.begin(this.actor);
            this.pendingReset = false;
         }

         if (this.level != 0) {
            for(var1 = 0; var1 < 2; ++var1) {
               // A ring that has wrapped, or was never placed, restarts at the image point.
               if (this.hoverPoints[var1].index == 0 || this.hoverPoints[var1].column == -10) {
                  this.hoverPoints[var1].column = this.displayPoints[this.segmentCount - 2].column;
                  this.hoverPoints[var1].row = this.displayPoints[this.segmentCount - 2].row;
               }

               if (this.flying) {
                  GridPoint var19 = this.hoverPoints[var1];
                  var19.index += 2;
               } else {
                  this.hoverPoints[var1].index++;
               }

               // Rings restart at size 0 after 25, or after 35 while flying.
               if (this.hoverPoints[var1].index > this.hoverRange + (this.flying ? 10 : 0)) {
                  this.hoverPoints[var1].index = 0;
               }
            }
         }

         if (!this.fixedEnds && this.level == 1) {
            // Index -1 means the three anchors must be placed on the tail. The -2 set when
            // settling, and the 0 set here, both stop this from running again.
            if (this.anchorA.index == -1) {
               GridPoint var20 = this.anchorA;
               GridPoint var21 = this.anchorB;
               GridPoint var22 = this.anchorC;
               var1 = this.bodyPoints[this.segmentCount - 1].column;
               var22.column = var1;
               var21.column = var1;
               var20.column = var1;
               var20 = this.anchorA;
               var21 = this.anchorB;
               var22 = this.anchorC;
               var1 = this.bodyPoints[this.segmentCount - 1].row;
               var22.row = var1;
               var21.row = var1;
               var20.row = var1;
               this.anchorA.index = 0;
               this.retargetTimer = -1;
            }

            // drift the tail one pixel at a time towards the current target
            var1 = this.anchorC.column - this.anchorB.column;
            int var23 = this.anchorC.row - this.anchorB.row;
            if (this.retargetTimer > 0) {
               --this.retargetTimer;
            }

            if ((this.retargetTimer <= 0 || this.flying) && MainCanvas.frameCount % 2 == 1) {
               if (MathUtil.abs(var1) > 0) {
                  if (var1 > 0) {
                     --this.anchorC.column;
                  } else {
                     ++this.anchorC.column;
                  }

                  this.bodyPoints[this.segmentCount - 1].column = this.anchorC.column;
               }

               if (MathUtil.abs(var23) > 0) {
                  if (var23 > 0) {
                     --this.anchorC.row;
                  } else {
                     ++this.anchorC.row;
                  }

                  this.bodyPoints[this.segmentCount - 1].row = this.anchorC.row;
               }
            }

            // Once the tail reaches its target, a new target is picked around anchorA, at or below
            // its row. The tail then waits retargetTimer frames, a wait skipped while flying.
            if (MathUtil.abs(var1) <= 0 && MathUtil.abs(var23) <= 0) {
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
         for(var1 = 0; var1 < this.segmentCount; ++var1) {
            int var24 = this.bodyPoints[var1].column - this.actor.posX;
            // Segment segmentCount - 2 carries the drawn image. It is only rewritten when it is
            // more than one column off, which keeps the image from shaking by a pixel.
            if (var1 != this.segmentCount - 2 || MathUtil.abs(this.displayPoints[var1].column - (this.actor.posX * BaseScreen.uiScale + this.direction * var24)) > 1) {
               this.displayPoints[var1].column = this.actor.posX * BaseScreen.uiScale + this.direction * var24;
            }

            this.displayPoints[var1].row = this.bodyPoints[var1].row;
         }

      }
   }

   public final void paint(Graphics var1) {
      // Nothing is drawn during the intro or while a restart is pending.
      if (!this.pendingReset && this.introTimer == -1) {
         // This translate must be matched by the reverse one at the end of paint.
         if (BaseScreen.uiScale > 1) {
            var1.translate(0, this.actor.posY);
         }

         if (this.level != 0 && !this.fixedEnds && this.hoverPoints[0].column > 0 && this.hoverPoints[0].column > Camera.getInstance().scrollX && this.hoverPoints[0].column < Camera.getInstance().scrollX + MainCanvas.screenWidth) {
            var1.setColor(palette[SettingsScreen.colorScheme]);

            for(int var2 = 0; var2 < 2; ++var2) {
               // Each ring is an ellipse, index wide and index / 2 high, centred on its point.
               var1.drawRoundRect(this.hoverPoints[var2].column - this.hoverPoints[var2].index / 2, this.hoverPoints[var2].row - this.hoverPoints[var2].index / 4, this.hoverPoints[var2].index, this.hoverPoints[var2].index / 2, this.hoverPoints[var2].index, this.hoverPoints[var2].index);
            }
         }

         var1.setColor(8685448);
         if (this.displayPoints[0].column > Camera.getInstance().scrollX && this.displayPoints[0].column < Camera.getInstance().scrollX + MainCanvas.screenWidth || this.displayPoints[this.segmentCount - 1].column > Camera.getInstance().scrollX && this.displayPoints[this.segmentCount - 1].column < Camera.getInstance().scrollX + MainCanvas.screenWidth) {
            // At level 1 the last link is not drawn. Links whose lower end is more than 20 below
            // the actor's base are skipped.
            for(int var3 = 0; var3 < this.segmentCount - 1 - this.level; ++var3) {
               if (this.displayPoints[var3 + 1].row < this.actor.posY + this.actor.drawOffsetY + 20) {
                  var1.drawLine(this.displayPoints[var3].column, this.displayPoints[var3].row, this.displayPoints[var3 + 1].column, this.displayPoints[var3 + 1].row);
               }
            }

            if (this.level == 0 && this.displayPoints[this.segmentCount - 1].row < this.actor.posY + this.actor.drawOffsetY + 10) {
               TitlePanel.fillBox(this.displayPoints[this.segmentCount - 1].column, this.displayPoints[this.segmentCount - 1].row, 2, 2, 0, var1);
            }

            int var4 = this.displayPoints[this.segmentCount - 2].column;
            int var5 = this.displayPoints[this.segmentCount - 2].row;
            // Anchor 3 is HCENTER | VCENTER, so the image is centred on the point.
            var1.drawImage(KeyChallengeScreen.getInstance().cucphaoImage, var4, var5, 3);
            if (this.fixedEnds && this.skinId > 0) {
               short var6 = (short)this.skinId;
               // animPhase runs from 0 to 5, so this picks frame 0 or 1.
               int var10001 = 0 + this.animPhase / 3;
               int var10002 = this.displayPoints[this.segmentCount - 2].column + 2;
               var5 = this.displayPoints[this.segmentCount - 2].row + 4;
               KeyChallengeScreen.getInstance().caSprite.drawFrame(var10001, var10002, var5, 0, 24, var1);
               // The icon shows on 4 frames out of every 10.
               if (MainCanvas.frameCount % 10 > 5) {
                  SpriteObject var7;
                  if ((var7 = Icons.getSprite(var6)) != null) {
                     var7.draw(var1, this.actor.posX * BaseScreen.uiScale, this.actor.posY - 55 * BaseScreen.uiScale, 3);
                  }
               }
            }
         }

         if (BaseScreen.uiScale > 1) {
            var1.translate(0, -this.actor.posY);
         }

      }
   }
}
