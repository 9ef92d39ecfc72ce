/*
 * Animates and paints one skater or goalie figure holding a stick, driven by per-tick input.
 * update must run each tick: it turns the input angles, distances and target position into
 * smoothed stick angles, a pose index and an animation frame, and it reads the timestamps that
 * setHooking, swipe and startHooking write through setBlock. paintLayer then reads that state to
 * draw a back layer (stick lines and body sprites) and a front layer (upper sprite, shadow and
 * base-sheet overlay). buildSprites, draw, paintBack and paintFront all call paintLayer. The
 * static SpriteArea flags legacyRendering and smoothStick switch between the sprite paths and
 * between snapped and eased stick motion.
 */
package evmeria;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;

public final class SpriteRenderer {
	/**
	 * Stored by update as the raw input divided by 100.
	 */
	private float effort;
	/**
	 * Clamped to at least 7 by update each tick.
	 */
	private float reach = 20;

	/**
	 * Stick angle relative to the body, wrapped into ±180° and then clamped to ±130° by update.
	 */
	float armAngle;
	/**
	 * Set each tick to pi minus the rotation input; goalies turn toward that value at 4 rad per
	 * second instead of snapping.
	 */
	private float bodyAngle;
	/**
	 * Capped at 1 in update; smoothedTilt follows it at 1 per second and picks the tilt sprite
	 * column.
	 */
	private float blend;

	/**
	 * Row index into stateFrames or goalieStateFrames; it changes only when frameTimer passes 1.
	 */
	private int     frame = 0;
	private float frameTimer = 0;

	boolean goalie;

	PlayerSprites sprites;

	/**
	 * Values from the previous update, compared against the current ones to find the direction of
	 * stick and effort change.
	 */
	private float  prevAngle, prevDistance, prevEffort;

	/**
	 * Used as atan(lateralGain / reach) for the head lean, so the lean shrinks as the reach grows.
	 */
	private float lateralGain = 2.5f;
	/**
	 * Keep the last nonzero direction, because an update with no change leaves them as they were.
	 */
	private int sideSign = 0, depthSign = 0;

	/**
	 * Target stickOffset magnitude; update aims at sideSign * depthSign * swingAmount.
	 */
	private float swingAmount  = (float)Math.toRadians(25);
	private float stickLength = 5;
	/**
	 * headOffset is added to smoothAngle to give the drawn stick angle; stickOffset turns the
	 * short head segment away from the shaft.
	 */
	private float headOffset, stickOffset;

	private float trackSpeed = (float)Math.toRadians(60);

	private float maxSpeed = (float)Math.toRadians(1600);

	private float turnSpeed = (float)Math.toRadians(400);
	/**
	 * Three stick points filled by paintLayer: hand, bend, and the end of the head.
	 */
	private float[] handX = new float[3];
	private float[] handY = new float[3];
	private Stroke thickStroke = new BasicStroke(2.5f);
	private Stroke thinStroke = new BasicStroke(1f);
	/**
	 * Hand offset pairs for blocking columns 0..11. sidePoses serves frames 0..8 and legPose up to
	 * 15. shotOffsets holds one pair per shot phase, with goalie pairs starting at pair 7.
	 */
	private static float[] frontPoses = { 6,-2,9,-1,10,1,11,3,10,6,7,-3,5,-4,3,-4,2,-4,0,-4,-4,-3,-6,-1 };
	private static float[] sidePoses =  { 6, -4, 12, -1, 9,-3,8,-6,3,-8,2,-9,7,-6,10,-3,
		12,-2,6,-5,6,-4,7,-2,10,-2,12,-2,10,-6,10,-11 };
	private static float[] shotOffsets = {9,-8, 7,-20, 6,-20, 6,-20, 6,-20, 5,-12, 5,-8,
			15,2, 18,14, 18,12, 16,9, 16,9, 16,9, 14,2   };
	/**
	 * Per skater pose index, frameTimer grows by rate*effort + offset per second; pose 3 at effort
	 * 0.5 gives 16*0.5+4 = 12, so the frame changes about 12 times a second.
	 */
	private static float[] skaterRates   = {0, 6, 6, 16,16, 0, 0 };
	private static float[] skaterOffsets = {10,6, 6,  4, 4, 6, 5 };
	/**
	 * Vertical head offset per goalie frame, one entry for each of the 23 goalie frames, used as
	 * frameOffs in paintLayer.
	 */
	private static int[] goalieFrames = {2,0,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-4,-6,-2,-1,-2,-1,-2,-1,-2,-1 };

	// Next skater frame, indexed by current frame (row) and pose (column)
	private static int[] stateFrames = {
		0,10,12,10,12,14,18,
		2,2,2,2,2,2,2,
		3,3,3,3,3,3,3,
		4,4,4,4,4,4,4,
		13,5,13,5,5,13,13,
		6,6,6,6,6,6,6,
		7,7,7,7,7,7,7,
		8,8,8,8,8,8,8,
		11,11,1,1,1,11,11,
		0,0,0,0,0,0,0,
		0,11,0,11,0,0,0,
		16,16,16,8,8,16,16,
		0,0,13,0,13,0,0,
		17,17,17,4,4,17,17,
		0,0,0,0,0,15,0,
		14,14,14,14,14,15,14,
		0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,
		0,0,0,0,0,0,19,
		0,0,0,0,0,0,19 };

	// Next goalie frame, indexed by current frame (row) and pose (column)
	private static int[] goalieStateFrames = {
		0,1,1,1,1,1,1,1,1,1,1,1,1,
		0,2,2,2,2,2,2,2,2,2,2,2,2,
		1,2,3,6,3,6,9,11,13,15,17,19,21,
		4,4,4,4,4,4,4,4,2,2,2,2,2,
		5,5,5,5,5,5,5,5,5,5,5,5,5,
		2,2,2,2,6,6,2,2,2,2,2,2,2,
		7,7,7,7,7,7,7,7,2,2,2,2,2,
		8,8,8,8,8,8,8,8,8,8,8,8,8,
		2,2,2,2,4,4,2,2,2,2,2,2,2,
		10,10,10,10,10,10,10,10,10,10,10,10,10,
		2,2,2,2,2,2,2,2,2,2,2,2,2,
		12,12,12,12,12,12,12,12,12,12,12,12,12,
		2,2,2,2,2,2,2,2,2,2,2,2,2,
		2,2,2,2,2,2,2,2,14,2,2,2,2,
		13,13,13,13,13,13,13,13,14,13,13,13,13,
		2,2,2,2,2,2,2,2,2,16,2,2,2,
		15,15,15,15,15,15,15,15,15,16,15,15,15,
		2,2,2,2,2,2,2,2,2,2,18,2,2,
		17,17,17,17,17,17,17,17,17,17,18,17,17,
		2,2,2,2,2,2,2,2,2,2,2,20,2,
		19,19,19,19,19,19,19,19,19,19,19,20,19,
		2,2,2,2,2,2,2,2,2,2,2,2,22,
		21,21,21,21,21,21,21,21,21,21,21,21,22
	};
	/**
	 * Goalie counterparts of skaterRates and skaterOffsets, indexed by goalie pose index.
	 */
	private static float[] goalieRates   = { 0, 0, 2, 2, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0 };
	private static float[] goalieOffsets = { 6, 6, 6, 6, 2, 2, 6, 6, 9, 12, 12, 12, 12 };
	/**
	 * Body tilt in degrees per skater frame, one entry for each of the 20 skater frames; update
	 * adds it into bodyRotation.
	 */
	private static float[] tiltTable = { 0,10,5,0,-5,-10,-5,0,5,0,3,5,-3,-5,0,0,3,-3,0,0 };

	/**
	 * Tilt curve sampled by paintLayer with linear interpolation; smoothedTilt 0.5 selects sample
	 * 1 with fraction 1.0, giving -2 + 0.5 = -1.5, which truncates to -1.
	 */
	private static int[] curveSamples = { 2,0,-2,-4,-5 };
	/**
	 * Head offset per shot phase, with goalie phases starting at index 7.
	 */
	private static int[] frameShifts = { -6,-10,-16,-13,-15,-9,-5,7,15,18,10,0,-4,0 };

	private static float swingStart = -(float)Math.toRadians(110);
	private static float maxSwing = (float)Math.toRadians(70);
	/**
	 * Radians per second that cover maxSwing in 130 ms.
	 */
	private static float maxSwingSpeed = 1000*maxSwing/130;
	private static float hookEndAngle = (float)Math.toRadians(60);
	private static float hookStartAngle = (float)Math.toRadians(-60);
	private static float pushSpeed = (float)Math.toRadians(500);

	/**
	 * Black at 30% alpha, used for the stick shadow on the front layer.
	 */
	private static Color shadowColor = new Color(0,0,0, 0.3f);
	/**
	 * Multiplier on bladeFactor for shot phases 0..6; it shrinks the shadow offset mid-shot.
	 */
	private static float[] shotScale = { 0.8f, 0.4f, 0.1f,0.1f,0.1f,0.4f,0.8f };
	/**
	 * Stick angles for the dive and save branch of update, indexed by legPose 0..5 before 10 is
	 * added.
	 */
	private static float[] hookAngles = {
		(float)Math.atan2(-12, 14), (float)Math.atan2(-18, 13), (float)Math.atan2(-22, 9),
		(float)Math.atan2(-19, 6), (float)Math.atan2(-19, 5), (float)Math.atan2(-19, 5)};
	/**
	 * Order of legacy pose frames stepped through while a legacy skater moves.
	 */
	private static int[] aimCycle = { 0, 1, 2, 1, 0, 3, 4, 3 };

	/**
	 * Legacy sheet column and row for each poseFrame, filled once by the static block below.
	 */
	static int[] frameX = new int[15];
	static int[] frameY = new int[15];

	static {
		// For example, poseFrame 13 maps to cell (1,2) and poseFrame 14 to cell (0,2).
		setPose(0, 0,0);
		setPose(1, 1,0);
		setPose(2, 2,0);
		setPose(3, 3,0);
		setPose(4, 4,0);
		setPose(5, 5,0);
		setPose(6, 0,1);
		setPose(7, 1,1);
		setPose(8, 2,1);
		setPose(9, 3,1);
		setPose(10, 4,1);
		setPose(11, 5,1);
		setPose(12, 6,0);
		setPose(13, 1,2);
		setPose(14, 0,2);
	}

	/**
	 * Column into the state tables; skaters use 0..6 and goalies use 0..12.
	 */
	private int poseIndex;

	/**
	 * Distance from the player position to the target, starting far away so no block is forced
	 * before the first update.
	 */
	private float puckDistance =   1000;
	/**
	 * The -1000 sentinel keeps goalie lateral tracking off until one update has stored a real
	 * position (prevX > -500).
	 */
	private float prevX = -1000, prevY = -1000;
	/**
	 * Sum of goalie movement projected onto the sideways normal, plus a ±3 kick on entering frames
	 * 10 or 12.
	 */
	private float lateralVelocity = 0;
	private int lateralPrev = 0;

	private long updateTime;
	private float targetX;
	private float targetY;

	/**
	 * Built by buildSprites as 64x64 buffers; bodyImage gets the back layer and frontImage the
	 * front layer.
	 */
	Image bodyImage;

	Image frontImage;

	// Bench icons, drawn by SpriteArea.buildIcons.
	Image iconImage, iconImageAlt;

	/**
	 * Set by update; team 0 returns before anything is stored.
	 */
	private int team;

	private float normalX;
	private float normalY;

	/**
	 * Drawn stick angle, eased (or snapped) toward the per-tick target shotAngle.
	 */
	private float smoothAngle;
	private long lastStateChange;
	/**
	 * Body angle at the last pose change; turning beyond angleThreshold from it counts as a turn.
	 */
	private float lastTargetAngle;

	/**
	 * One degree, cut to a tenth after a second without a pose change so that a slow turn still
	 * registers.
	 */
	private float angleThreshold = (float)Math.toRadians(1);

	private int prevPose;
	private int prevFrame;

	/**
	 * Skater effort memory: decays each tick, grows on stride frames, and is compared against
	 * effort to choose between hard, easy and gliding poses.
	 */
	private float fatigue = 0;
	private boolean wasRaising = false;

	private float smoothedTilt;

	/**
	 * Set by startHooking; update and the legacy stick run a 500 ms and a 400 ms hook animation
	 * from it.
	 */
	private long hookTime;

	/**
	 * Eased copies of the per-tick stick reach, flex and shadow scale; paintLayer reads these, not
	 * the targets.
	 */
	private float stickReach;
	private float stickFlex = 0.1f;
	private float bladeFactor = 1.4f;

	/**
	 * -1 when idle, otherwise shot phases 0..6; update advances the phase and ends it at 7.
	 */
	int shotPhase = -1;
	float shotTimer;
	private boolean shooting;

	/**
	 * Legacy animation accumulator; every 0.2 units it advances one step in aimCycle.
	 */
	private double animAccum;
	private int aimIndex;
	private int poseFrame;

	/**
	 * True when the blade point lies within sqrt(5) of the target.
	 */
	private boolean inReach;
	private float bodyRotation;
	/**
	 * -1 for none, 9..11 during block transitions, and 10..15 during dives and saves; it picks a
	 * sideways sheet column.
	 */
	private int legPose;
	/**
	 * Rotation applied to the whole layer, rate-limited to follow bodyAngle by the shortest way
	 * round.
	 */
	private float aimAngle;

	/**
	 * Three points of the legacy stick polyline.
	 */
	private double[] curveX = new double[3];
	private double[] curveY = new double[3];

	private boolean hookActive;
	private long hookStart;
	boolean diving;
	long lastSwingTime;
	private float swipeSpeed;
	private boolean sweeping;
	private boolean sweepBack;
	long lastSaveTime;
	int saveStage;

	private boolean blocking;
	private boolean blockTransient;
	private long blockChangeTime;
	/**
	 * One flag per block source; blocking is true while any flag is set.
	 */
	private boolean[] blockFlags = new boolean[6];

	long lastRebound;
	boolean holding;
	boolean boosting;
	float boostOffset;

	/**
	 * Indexes into blockFlags.
	 */
	private final static int BLOCK_LEGS = 0;
	private final static int BLOCK_BODY = 5;
	private final static int BLOCK_ARM  = 2;
	private final static int BLOCK_ARM_2 = 4;
	private final static int BLOCK_GlOVE_2 = 3;

	/**
	 * Each argument is read per tick; dt is measured from the wall clock between calls.
	 */
	public final void update(float effort, float rotation, float distance,
			float stickAngle, float x, float y, float targetX, float targetY, int team) {

		// Team 0 leaves every field untouched, updateTime included.
		if(team == 0) {
			return;
		}
		this.team = team;
		this.targetX = targetX;
		this.targetY = targetY;

		long currentTime = System.currentTimeMillis();
		// On the first call updateTime is 0, so the cap keeps dt to 0.5 s; it also limits the gap
		// left by calls skipped when team is 0.
		float dt = (currentTime-this.updateTime) * 0.001f;
		if(dt > 0.5f) {
			dt = 0.5f;
		}
		this.updateTime = currentTime;

		this.effort = effort/100;

		// 3.1415 stands for pi here, and 6.283 for two pi in the wraps below.
		float targetBodyAngle = 3.1415f - rotation;
		if(this.goalie) {
			this.bodyAngle = approach(this.bodyAngle, targetBodyAngle, dt*4);
		}
		else {
			this.bodyAngle = targetBodyAngle;
		}
		this.reach    = distance;

		this.armAngle = -(stickAngle - rotation);

		if(this.reach < 7) {
			this.reach = 7;
		}
		if(this.armAngle > Math.toRadians(180)) {
			this.armAngle -= 6.283f;
		}
		if(this.armAngle < Math.toRadians(-180)) {
			this.armAngle += 6.283f;
		}

		if(this.armAngle < Math.toRadians(-130)) {
			this.armAngle = (float)Math.toRadians(-130);
		}
		if(this.armAngle > Math.toRadians(130)) {
			this.armAngle = (float)Math.toRadians(130);
		}

		// Blade point: sine gives the x part and cosine the y part of the distance along
		// stickAngle.
		float puckX = x + distance*(float)Math.sin(stickAngle);
		float puckY = y + distance*(float)Math.cos(stickAngle);
		float puckDx = targetX - puckX;
		float puckDy = targetY - puckY;

		this.inReach = puckDx*puckDx + puckDy*puckDy < 5f;

		puckDx = x - targetX;
		puckDy = y - targetY;

		this.puckDistance = (float)Math.sqrt(puckDx*puckDx + puckDy*puckDy);

		// Hysteresis: the block turns on within 100 and turns off beyond 200, unless hooking or
		// diving; between the two it keeps its state.
		if(this.puckDistance > 200 && this.blocking && !this.hookActive && !this.diving) {
			this.setBlock(false, false, BLOCK_ARM_2);
		}
		else if(this.puckDistance < 100 && ! this.blocking) {
			this.setBlock(true, false, BLOCK_ARM_2);
		}
		// With effort 0.5 and puckDistance 50 the base is 0.25 + 0.5*(0.65*1) = 0.575; a distance
		// argument of 10 adds 0.25, giving 0.825.
		float blend = 0.5f*this.effort+ 0.5f*Math.max(0, (0.7f*this.effort + 0.3f)*Math.min(1, 100/this.puckDistance));

		blend += 0.5f*(distance-5)/10;

		if(blend > 1) {
			blend = 1;
		}

		this.blend = blend;

		if(this.goalie && this.prevX > -500) {
			float moveX = x - this.prevX;
			float moveY = y - this.prevY;

			// The normal works out to (-cos rotation, sin rotation); velocity is the step
			// projected onto it, so its sign gives the sideways direction.
			float factor = - rotation + 1.57075f;
			this.normalX = - (float)(Math.sin(factor));
			this.normalY =   (float)(Math.cos(factor));

			float velocity = this.normalX*moveX + this.normalY*moveY;
			this.lateralVelocity += velocity;
			if(velocity > 0)
				this.lateralPrev = 1;
			else if(velocity < 0)
				this.lateralPrev = -1;
			else
				this.lateralPrev = 0;
		}

		// The body block is on whenever the arm angle lies outside -50°..30°.
		if(this.armAngle < Math.toRadians(-50)) {
			this.setBlock(true, false, BLOCK_BODY);
		}
		else if(this.armAngle > Math.toRadians(30)) {
			this.setBlock(true, false, BLOCK_BODY);
		}
		else {
			this.setBlock(false, false, BLOCK_BODY);
		}

		long time = System.currentTimeMillis();

		if(SpriteArea.legacyRendering) {
			if(this.saveStage == 100) {
				this.poseFrame = this.goalie ? 14 : 13;
			}
			else if(this.goalie) {
				this.poseFrame = 6 + this.saveStage;
			}
			else {
				// Grows by 2*effort per second, so at effort 1 the pose steps every 0.1 s.
				this.animAccum += dt * 100.0 * this.effort / 50.0;
				if(this.animAccum > 0.20) {
					this.aimIndex = (this.aimIndex + 1) % aimCycle.length;
					this.poseFrame = aimCycle[this.aimIndex];
					this.animAccum -= 0.20;
				}
			}
		}
		// Reset every tick so the shot scaling below never compounds.
		this.bladeFactor = 1.4f;

		// Fatigue falls by 0.1 + 0.2*effort per second, never below 0; goalies also halve it each
		// tick.
		float fatigueDelta = 0- 0.1f*dt;
		fatigueDelta -= 0.2f*dt*this.effort;
		this.fatigue += fatigueDelta;
		if(this.fatigue < 0) {
			this.fatigue = 0;
		}
		if(this.goalie) {
			this.fatigue /= 2;
		}

		// Each phase lasts 1/8 s, except phase 2, which waits while holding within 1000 ms of
		// lastRebound; reaching phase 7 ends the shot.
		if(this.shotPhase >= 0) {
			if(this.shotPhase == 2) {
				if(this.holding && time - this.lastRebound <= 1000) {
					;
				}
				else {
					this.shotPhase++;
					this.shotTimer = 0;
				}
			}
			else {
				this.shotTimer += dt*8;
				if(this.shotTimer > 1) {
					this.shotPhase++;
					this.shotTimer = 0;
				}
			}
			if(this.shotPhase == 7) {
				this.shotPhase = -1;
				this.shooting = false;
			}
			else {
				this.shooting = true;
				this.bladeFactor = 1.4f * shotScale[this.shotPhase];
			}
		}
		else {
			this.shooting = false;
		}
		if(this.goalie) {
			this.stickFlex = 0.1f;
			this.poseIndex = 0;
			// Save stages 1..5 force goalie poses 8..12 and skip the turn logic.
			if(this.saveStage == 1) {
				this.poseIndex = 8;
			}
			else if(this.saveStage == 2) {
				this.poseIndex = 9;
			}
			else if(this.saveStage == 3) {
				this.poseIndex = 10;
			}
			else if(this.saveStage == 4) {
				this.poseIndex = 11;
			}
			else if(this.saveStage == 5) {
				this.poseIndex = 12;
			}
			else {
				float threshold = this.angleThreshold;
				if(time - this.lastStateChange > 1000) {
					threshold *= 0.1f; // Transition to new state quick after waiting
				}
				// Sideways shuffle poses 6 and 7 need both an accumulated velocity beyond ±0.2 and
				// the same sign on the last step.
				if(this.lateralVelocity < -0.2f && this.lateralPrev < 0)
					this.poseIndex = 7;
				else if(this.lateralVelocity > 0.2f && this.lateralPrev > 0)
					this.poseIndex = 6;
				else if(this.bodyAngle < this.lastTargetAngle - threshold) {
					// When a turn is found, rising effort above 0.3 picks the pushing pose; the
					// reference angle and time reset so the next turn is measured from here.
					if(this.prevEffort < this.effort && this.effort > 0.3f) {
						this.poseIndex = 5;
					}
					else {
						this.poseIndex = 3;
					}
					this.lastTargetAngle = this.bodyAngle;
					this.lastStateChange = time;
				}
				else if(this.bodyAngle > this.lastTargetAngle + threshold) {
					if(this.prevEffort <= this.effort && this.effort > 0.3f) {
						this.poseIndex = 4;
					}
					else {
						this.poseIndex = 2;
					}
					this.lastTargetAngle = this.bodyAngle;
					this.lastStateChange = time;
				}
				else {
					if(this.prevEffort >= this.effort && this.effort < 0.5f) {
						this.poseIndex = 0;
					}
					else {
						this.poseIndex = 4;
					}

				}
				// Idle turns into ready pose 1 when the target is within a random 200..300; being
				// in pose 1 already adds 200, so the pose does not flicker.
				if(this.poseIndex == 0 && this.puckDistance < 200 + Math.random()*100 +
						(this.prevPose == 1 ? 200 : 0) ) {
					this.poseIndex = 1;
				}
			}
			this.frameTimer += dt*(goalieRates[this.poseIndex]*this.effort + goalieOffsets[this.poseIndex]);
		}
		else {
			this.poseIndex = 0;
			float threshold = this.angleThreshold;
			if(time - this.lastStateChange > 1000) {
				threshold *= 0.1f;
			}
			if(this.bodyAngle < this.lastTargetAngle - threshold) {
				// Effort more than 0.02 above fatigue picks the hard stride for this turn
				// direction.
				if(this.effort > this.fatigue + 0.02f) {
					this.poseIndex = 4;
				}
				else {
					this.poseIndex = 2;
				}
				this.lastTargetAngle = this.bodyAngle;
				this.lastStateChange = time;
			}
			else if(this.bodyAngle > this.lastTargetAngle + threshold) {
				if(this.effort > this.fatigue + 0.02f) {
					this.poseIndex = 3;
				}
				else {
					this.poseIndex = 1;
				}
				this.lastTargetAngle = this.bodyAngle;
				this.lastStateChange = time;
			}
			else if(this.effort < this.fatigue - 0.02f) {
				if(this.effort < 0.1f) {
					this.poseIndex = 0;
				}
				else {
					this.poseIndex = 5;
				}
			}
			else {
				if(this.effort > 0.7f || this.effort > this.fatigue + 0.02f) {
					if(this.wasRaising) {
						this.poseIndex = 4;
					}
					else {
						this.poseIndex = 3;
					}
				}
				else {
					this.poseIndex = 0;
				}
			}

			// Remembers an up-stride pose so that the next straight stride alternates to pose 4.
			if(this.poseIndex == 3 || this.poseIndex == 1)
				this.wasRaising = true;
			else
				this.wasRaising = false;

			// An active hook overrides every pose except 5 with pose 6.
			if(this.hookActive && this.poseIndex != 5) {
				this.poseIndex = 6;
			}
			this.frameTimer += dt*(skaterRates[this.poseIndex]*this.effort + skaterOffsets[this.poseIndex]);
		}
		// The leftover timer is dropped rather than carried over, so at most one frame step
		// happens per tick.
		if(this.frameTimer > 1) {
			this.frameTimer = 0;
			this.frame = lookupFrame(this.frame, this.poseIndex);
		}
		// Effects fire once on entering a frame, checked against prevFrame; skater frames 14 and
		// 15 instead reduce fatigue while held.
		if(this.goalie) {
			if(this.frame == 10 && this.prevFrame != 10)
				this.lateralVelocity += 3;
			else if(this.frame == 12 && this.prevFrame != 12)
				this.lateralVelocity -= 3;
		}
		else {
			if(this.frame == 1 && this.prevFrame != 1) {
				this.fatigue += 0.2f;
			}
			else if(this.frame == 5 && this.prevFrame != 5) {
				this.fatigue += 0.2f;
			}
			else if(this.frame == 11 && this.prevFrame != 11) {
				this.fatigue += 0.1f;
			}
			else if(this.frame == 13 && this.prevFrame != 13) {
				this.fatigue += 0.1f;
			}
			else if(this.frame == 14) {
				this.fatigue -= 0.1f*dt;
			}
			else if(this.frame == 15) {
				this.fatigue -= 0.2f*dt;
			}
		}

		// Per-tick stick targets: shotAngle, its easing speed aimSpring, bba for stickOffset,
		// springFactor for stickFlex, and stickReach; the branches below overwrite them.
		float shotAngle = 0;

		float reach = this.reach;

		float aimSpring = 1.0f;

		float angle = this.bodyAngle + this.armAngle;

		float springFactor = 0.1f;
		float bba = 0;
		// Without smoothStick, blockTime is 0, so both transition branches are skipped and legPose stays
		// -1 there.
		long blockTime = this.blockTransient ? 160 : 320;
		long slideTime = SpriteArea.smoothStick ? 200 : 1;
		if(!SpriteArea.smoothStick) {
			blockTime = 0;
		}

		this.legPose = -1;

		float stickReach = reach;

		// Block-in transition: legPose steps through 9..11 over blockTime ms; with blockTime 320
		// and 200 ms elapsed, (int)(600/320) = 1, giving 10.
		if(this.blocking && time-this.blockChangeTime < blockTime) {

			aimSpring = this.maxSpeed;

			shotAngle = this.armAngle;

			bba = 0;
			this.legPose = (int)(3*(time-this.blockChangeTime)/blockTime);
			if(!this.blocking) {
				this.legPose = 2-this.legPose;
			}
			this.legPose += 9;
		}
		else if(this.sweeping) {
			shotAngle = this.armAngle;

			aimSpring = maxSwingSpeed;
			springFactor = 0.1f;

			bba = 0;
			float diff = shotAngle - this.smoothAngle;
			if(Math.abs(diff) < Math.toRadians(2)) {
				this.sweeping = false;
			}
		}
		else if(this.sweepBack) {
			shotAngle = this.armAngle - maxSwing*this.swipeSpeed;

			aimSpring = maxSwingSpeed;
			springFactor = 0.6f * Math.abs(this.swipeSpeed) + 0.1f;

			bba = 0;
			float diff = shotAngle - this.smoothAngle;
			if(Math.abs(diff) < Math.toRadians(2)) {
				this.sweepBack = false;
				this.setBlock(false, false, BLOCK_ARM);
			}
		}
		else if(this.hookActive) {
			float duration = 350;
			float factor = (time - this.hookStart) / duration;
			if(factor > 1) factor = 1;
			aimSpring = Math.abs(1000*swingStart/duration);
			shotAngle = swingStart;
			bba = (float)Math.toRadians(10);
			springFactor = factor * 1.4f + 0.1f;

			stickReach  = 20f;

		}
		else if(!this.hookActive && time - this.hookStart < 200) {
			float duration = 200;
			float factor = (time - this.hookStart) / duration;
			aimSpring = Math.abs(1000*swingStart/duration);
			shotAngle = 0;
			bba = 0;
			springFactor = (1-factor) * 1.5f + 0.1f;

			stickReach = (1-factor)*20 + factor * reach;
		}
		else if(!this.diving && (!SpriteArea.smoothStick || time - this.lastSwingTime >= slideTime + 160) &&
				time - this.lastSaveTime >= 600) {
			// During the first 60% the target swings from armAngle to armAngle-60°, then on to
			// armAngle+60°; at factor 0.8, phase 0.5 gives armAngle+0°, bba -20° and reach*1.25.
			if(time - this.hookTime < 500) {
				float factor = (time - this.hookTime) / 500.0f;
				float phase = 0;
				if(factor > 0.6f) {
					phase = (factor - 0.6f) / (1 - 0.6f);
					shotAngle = this.armAngle + hookStartAngle + phase*(hookEndAngle - hookStartAngle);
				}
				else {
					phase = factor/0.6f;
					shotAngle = this.armAngle + phase * hookStartAngle;
				}
				aimSpring = this.maxSpeed * 0.6f;
				bba = phase * (float)Math.toRadians(-40);
				stickReach = this.reach * (1 + phase *0.5f);
				springFactor = 1.4f;
			}
			else if(!this.blocking && time-this.blockChangeTime < blockTime) {

				aimSpring = this.maxSpeed;

				shotAngle = this.armAngle;

				bba = 0;
				this.legPose = (int)(3*(time-this.blockChangeTime)/blockTime);
				if(!this.blocking) {
					this.legPose = 2-this.legPose;
				}
				this.legPose += 9;
			}
			else {
				// Once the hook window has passed, this releases the block set by startHooking.
				this.setBlock(false, false, BLOCK_GlOVE_2);
				if(!SpriteArea.smoothStick) {
					this.headOffset = 0;
					shotAngle = this.armAngle;
				}
				else {
					// A falling sum of body and arm angle sets sideSign to 1 and a rising one sets
					// it to -1; a growing reach sets depthSign to 1.
					float stateDiff = this.prevAngle - angle;
					if(stateDiff < 0) {
						this.sideSign = -1;
					}
					else if(stateDiff > 0) {
						this.sideSign = 1;
					}

					// Lean the head towards the side the stick is moving when the puck is at the blade
					float lean = this.inReach ? (float)Math.atan(this.lateralGain/this.reach) : 0;
					if(this.sideSign < 0) {
						lean = -lean;
					}
					if(this.prevDistance < this.reach) {
						this.depthSign = 1;
					}
					else if(this.prevDistance > this.reach) {
						this.depthSign = -1;
					}
					bba = this.sideSign * this.depthSign * this.swingAmount;
					shotAngle = this.armAngle;
					aimSpring = this.maxSpeed;

					this.headOffset = approach(this.headOffset, lean, this.trackSpeed*dt);
				}
			}
		} else {
			// Diving, recent swing or recent save: legPose ramps up over slideTime after a 160 ms
			// delay and is mirrored unless diving.
			if(SpriteArea.smoothStick) {
				this.legPose =
					(int)(3*((float)(time-this.lastSwingTime - 160)/slideTime));
				if(this.legPose > 2) {
					this.legPose = 2;
				}
			}
			else {
				this.legPose = 2;
			}
			if(!this.diving) {
				this.legPose = 2-this.legPose;
			}
			// The save factor rises over 300 ms and falls over the next 300 ms; 150 ms after a
			// save, factor 0.5 gives pose 3, which wins if it is larger.
			float factor = (time-this.lastSaveTime) / 300.0f;
			if(factor > 1) {factor = 2-factor;}
			if(factor < 0) factor = 0;
			int pose = (int)(factor*6);
			if(pose > 5)
				pose = 5;
			if(pose > this.legPose)
				this.legPose = pose;

			shotAngle = hookAngles[this.legPose];

			bba = (float)Math.toRadians(20);
			stickReach = 18;
			springFactor = 1.5f;
			aimSpring = this.maxSpeed / 2;
			// The shift to 10..15 selects the dive columns on the sideways sheet.
			this.legPose += 10;
		}

		// Boost stiffens the flex by up to 2.1 (capped at 2.8), offsets the angle and uses the
		// push speed.
		if(this.boosting) {
			springFactor = Math.min(springFactor + 2.1f, 2.8f);
			shotAngle += this.boostOffset;
			aimSpring = pushSpeed;
		}
		// Without smoothStick the angle snaps to its target unless hooking, and the other values always
		// snap.
		if(!SpriteArea.smoothStick) {
			if(this.hookActive) {
				this.smoothAngle = approach(this.smoothAngle, shotAngle, aimSpring*dt);

			}
			else {
				this.smoothAngle = shotAngle;
			}
			this.stickOffset = bba;
			this.stickReach = stickReach;
			this.stickFlex = springFactor;
		}
		else {
			this.smoothAngle = approach(this.smoothAngle, shotAngle, aimSpring*dt);
			this.stickOffset = approach(this.stickOffset, bba, this.turnSpeed*dt);
			this.stickReach = approach(this.stickReach, stickReach, 40.0f*dt);
			this.stickFlex = approach(this.stickFlex, springFactor, 10.0f*dt);
		}

		float rot = this.smoothAngle + this.headOffset;
		// Goalies never tilt; skaters tilt by the frame's table value plus a tenth of the drawn
		// stick angle.
		this.bodyRotation = this.goalie ? 0 :
			(float)Math.toRadians(tiltTable[this.frame]) + 0.1f*rot;

		this.smoothedTilt = approach(this.smoothedTilt, this.blend,
				dt*1);

		// aimAngle turns at up to 9 rad per second, or 1.8 during a shot, the short way round;
		// with dt 0.05 a 1 rad gap closes by 0.45.
		float targetSpeed = 9f;
		float targetAngle = this.bodyAngle;

		float speedFactor = this.shotPhase == -1 ? 1.0f*dt*targetSpeed
				: dt*targetSpeed*0.2f;

		float newAngle = this.aimAngle;
		float angleDelta = targetAngle - newAngle;
		while(angleDelta < -3.1415f) {
			angleDelta += 6.283f;
		}
		while(angleDelta > 3.1415f) {
			angleDelta -= 6.283f;
		}
		if(Math.abs(angleDelta) > speedFactor) {
			angleDelta = Math.signum(angleDelta) * speedFactor;
		}
		this.aimAngle = newAngle + angleDelta;

		// Stored last so that the next tick compares against this tick's values.
		this.prevAngle = angle;
		this.prevDistance = this.reach;
		this.prevEffort = this.effort;
		this.prevPose = this.poseIndex;
		this.prevFrame = this.frame;

		this.prevX = x;
		this.prevY = y;

	}

	/**
	 * Clears both buffers, then paints the back and front layers centred at (32,32) using the team
	 * stored by update.
	 */
	public final void buildSprites() {
		if(this.bodyImage == null) {
			this.bodyImage = SpriteArea.createBuffer(64, 64,Transparency.TRANSLUCENT);
		}
		if(this.frontImage == null) {
			this.frontImage = SpriteArea.createBuffer(64, 64,Transparency.TRANSLUCENT);
		}

		Graphics2D g = (Graphics2D)this.bodyImage.getGraphics();
		Graphics2D h = (Graphics2D)this.frontImage.getGraphics();

		// The 80x80 clear covers the whole 64x64 buffer; SrcOver is restored before painting.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, 80, 80);

		g.setComposite(AlphaComposite.SrcOver);
		h.setComposite(AlphaComposite.Clear);
		h.fillRect(0, 0, 80, 80);

		h.setComposite(AlphaComposite.SrcOver);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		h.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		int f = this.team;

		int x = 32, y = 32;

		g.translate(x, y);
		h.translate(x, y);

		// The body buffer gets the back layer and the front image gets the front layer.
		this.paintLayer(g,f, false);
		this.paintLayer(h,f, true);

		g.dispose();
		h.dispose();
	}

	// Back layer first, then the front layer, in the same order as buildSprites.
	public final void draw(Graphics2D g) {
		this.paintBack(g);
		this.paintFront(g);
	}

	// Reach circle and aim line in the half-scale space that draw uses, so lengths are doubled.
	public final void drawDebug(Graphics2D g) {
		int r = (int)(2*this.reach);
		float angle = this.bodyAngle + this.armAngle;
		g.setColor(Color.red);
		g.setStroke(this.thinStroke);
		g.drawOval(-r, -r, 2*r, 2*r);
		g.drawLine(0, 0, (int)(Math.sin(angle)*r), -(int)(Math.cos(angle)*r));
	}

	/**
	 * Front layer onto an external graphics context.
	 */
	public final void paintFront(Graphics2D g) {
		this.paintLayer(g,this.team, true);
	}
	public final void paintBack(Graphics2D g) {
		this.paintLayer(g,this.team, false);
	}

	/**
	 * Saves the caller's transform and restores it before every return except the early one for
	 * the legacy front layer, which changes nothing.
	 */
	private void paintLayer(Graphics2D g, int team, boolean front) {
		if(SpriteArea.legacyRendering && front) {
			return;
		}
		Image sprite = null;
		int x = 0, y = 0;
		float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		float stickAngle = this.smoothAngle + this.headOffset;

		AffineTransform transform = g.getTransform();

		// The layer is scaled to 0.95 and rotated by aimAngle, so every later offset is relative
		// to the player.
		g.scale(0.95,0.95);
		g.rotate(this.aimAngle);

		// tiltAmount interpolates curveSamples between four steps of smoothedTilt.
		float spr = this.smoothedTilt;
		int tiltSample = (int)(spr *3.999f);
		int tiltAmount = (int)(curveSamples[tiltSample] * (1-(4*spr-tiltSample)) +
				(4*spr-tiltSample)* curveSamples[tiltSample+1] + 0.5f);

		int frameOffs = 0;
		if(!SpriteArea.legacyRendering) {
			// Shot cell: column 6 + phase (plus 7 for goalies), and the hand offset comes from
			// shotOffsets.
			if(this.shooting) {
				sprite = this.sprites.getSprite(PlayerSprites.spriteIndex6, team);

				x = 6 + this.shotPhase;
				if(this.goalie) x += 7;

				int offset =  2*this.shotPhase;
				if(this.goalie) offset += 14;
				x2 = shotOffsets[offset];
				y2 = shotOffsets[offset+1];
			}
			else if(this.goalie) {
				x1 = 12;
				y1 = -2f;

				x = frame;
				y = 6;
				sprite = this.sprites.getSprite(PlayerSprites.spriteIndex7, team);
				if(x > 12) {
					x -= 13;
					y++;
					sprite = this.sprites.getSprite(PlayerSprites.spriteIndex8, team);
				}
			}
			else if(this.legPose == -1) {
				// The block column follows the angle between stick and body in rounded 15° steps:
				// a positive gap gives 0..4 and a negative one 5..11; for example -20° gives
				// (int)1.83 = 1, then 5.
				if(this.blocking)  {
					float aDiff = stickAngle - this.bodyRotation;
					if(aDiff > 0) {
						x = (int)(((float)Math.toRadians(7.5) + aDiff)/(float)Math.toRadians(15.0));
						if(x > 4) {
							x = 4;
						}
					}
					else {
						x = (int)(((float)Math.toRadians(7.5)-aDiff)/(float)Math.toRadians(15.0));
						if(x > 0) {
							x += 4;
						}
						if(x > 11) x = 11;
					}
					x1 = frontPoses[2*x];
					y1 = frontPoses[2*x+1];
					y = 5;
					sprite = sprites.getSprite(PlayerSprites.spriteIndex4, team);
				}
				else {
					// Side stride cells exist for frames 0..8 only; higher frames fall back to
					// column 0.
					y = 2;
					sprite = this.sprites.getSprite(PlayerSprites.spriteIndex3, team);
					x = this.frame;
					if(x > 8) {
						x = 0;
					}
					x1 = sidePoses[2*x];
					y1 = sidePoses[2*x+1];
				}
			}
			else {
				// Leg poses write their offset into x2,y2, which shifts the stick as well as the
				// hand.
				x = this.legPose;
				sprite = this.sprites.getSprite(PlayerSprites.spriteIndex3, team);
				y = 2;
				x2 = sidePoses[2*x];
				y2 = sidePoses[2*x+1];
			}
		}

		// The x2,y2 shift is rotated by bodyRotation and moves the whole stick; x1,y1 moves only
		// the hand point.
		float xx = (float)(Math.sin(this.bodyRotation) * y2 + Math.cos(this.bodyRotation) * x2);
		float yy = (float)(Math.cos(this.bodyRotation)*y2-Math.sin(this.bodyRotation) * x2);

		float xo = xx + (float)(Math.sin(this.bodyRotation) * y1 + Math.cos(this.bodyRotation) * x1);
		float yo = yy + (float)(Math.cos(this.bodyRotation)*y1-Math.sin(this.bodyRotation) * x1);

		this.handX[0] = xo;
		this.handY[0] = yo;

		float stickOffset = this.stickOffset;

		// Head vector of length stickLength, turned by stickOffset from the shaft direction.
		float headX = (float)(Math.sin(stickAngle + stickOffset) * this.stickLength);
		float headY = - (float)(Math.cos(stickAngle + stickOffset) * this.stickLength);

		float stickX = (float)(Math.sin(stickAngle) * this.stickReach * 2);
		float stickY = - (float)(Math.cos(stickAngle) * this.stickReach * 2);

		// The shaft runs to the reach point minus the head, and the head then extends twice its
		// vector beyond the bend.
		float bladeX = xx + stickX - headX;
		float bladeY = yy + stickY - headY;

		this.handX[1] = bladeX + 0.5f;
		this.handY[1] = bladeY + 0.5f;

		this.handX[2] = this.handX[1] + 2*headX;
		this.handY[2] = this.handY[1] + 2*headY;

		// Front layer: upper body for non-shooting skaters, then the shadow stick, then the
		// base-sheet overlay.
		if(front) {
			if( ! this.shooting && !this.goalie && !SpriteArea.legacyRendering) {
				if(this.frame >= 10) {
					this.drawUnrotatedSprite(sprites.getSprite(PlayerSprites.spriteIndex5, team), g,
							this.frame - 10, 0, 0, -tiltAmount/2);
				}
				else {
					this.drawUnrotatedSprite(sprites.getSprite(PlayerSprites.spriteIndex1, team), g,
							this.frame, 0, 0, -tiltAmount/2);
				}
			}

			float arrowLength = 2.5f + this.bladeFactor * 2;
			// Shadow offset vector of length 2.5 + 2*bladeFactor along a diagonal rotated by
			// aimAngle.
			float curveX = (float)(Math.sin(this.aimAngle)*arrowLength + Math.cos(this.aimAngle)*arrowLength);
			float curveY = (float)(Math.cos(this.aimAngle)*arrowLength - Math.sin(this.aimAngle)*arrowLength);
			float curveX2 = curveX, curveY2 = curveY;

			g.setColor(shadowColor);
			g.setStroke(this.thickStroke);
			g.drawLine((int)(this.handX[0]+this.bladeFactor*curveX2),
					(int)(this.handY[0]+this.bladeFactor*curveY2), (int)(this.handX[1]+this.stickFlex*curveX2),
					(int)(this.handY[1]+this.stickFlex*curveY2));
			g.drawLine((int)(this.handX[2]+this.stickFlex*curveX2),
					(int)(this.handY[2]+this.stickFlex*curveY2), (int)(this.handX[1]+this.stickFlex*curveX2),
					(int)(this.handY[1]+this.stickFlex*curveY2));

			if(this.shotPhase != -1) {
				this.drawUnrotatedSprite(PlayerSprites.getBaseSheet(), g, 6 + shotPhase +
						(this.goalie ? 7 : 0), 0, (int)(curveX), (int)(curveY));
			}
			else if(this.goalie) {
				// Remaps the body rows to their overlay rows on the base sheet: goalie 6→10 and
				// 7→11, skater 2→8 and 5→9.
				if(y == 6) y = 10;
				else if(y == 7) y = 11;
				this.drawUnrotatedSprite(PlayerSprites.getBaseSheet(), g, x, y, (int)(curveX), (int)(curveY));
			}
			else {
				if(y == 2) y = 8;
				else if(y == 5) y = 9;
				if(!SpriteArea.legacyRendering)
				this.drawSpriteWithAngle(PlayerSprites.getBaseSheet(), g, x, y,
						(int)(curveX), (int)(curveY), this.bodyRotation*0.5f);
			}
			g.setTransform(transform);

			return;
		}

		// Stick drawn as two thick black segments, with a thin white line over the shaft.
		if(!SpriteArea.legacyRendering) {
			g.setColor(Color.black);
			g.setStroke(this.thickStroke);
			for(int i = 0; i < 2; i++) {
				g.drawLine((int)this.handX[i], (int)this.handY[i], (int)this.handX[i+1],
						(int)this.handY[i+1]);
			}
			g.setColor(Color.white);
			g.setStroke(this.thinStroke);
			g.drawLine((int)this.handX[0], (int)this.handY[0], (int)this.handX[1], (int)this.handY[1]);
		}

		if(SpriteArea.legacyRendering) {

			Image legacySheet = sprites.getSprite(PlayerSprites.spriteIndex9, team);
			// Legacy cells are drawn at 24 pixels, so the layer is doubled.
			g.scale(2, 2);

			if(!front) {
				this.drawUnrotatedSprite(legacySheet, g, frameX[poseFrame], frameY[poseFrame], 0,0);

				long time = System.currentTimeMillis();
				int handX = 0;
				int handY = 0;
				g.setColor(Color.black);
				double angle = -this.armAngle + Math.PI;
				double length = this.reach;
				// The legacy hook sweeps the angle by pi*diff/1200 for up to 1000 ms; the length
				// dips from 10 to about 8.33 at 500 ms (10 - 500/300) and returns to 10.
				if(this.hookActive) {
					long diff = time - this.hookStart;
					if(diff > 1000) diff = 1000;

					angle += Math.PI*diff/(double)1200.0;
					if(diff < 500) {
						length = 10 - diff/(double)300.0;
					}
					else {
						length = 10 - (1000-diff)/(double)300.0;
					}
					if(length > 10) length = 10;
				}
				else {
					// Over 400 ms: the first 20% winds back 20° and adds 3 to the length, the
					// middle 60% sweeps 50° forward, and the last 20% eases both back.
					long diff = time - this.hookTime;
					if(diff < 400) {
						double factor = diff / (double)400.0;
						if(factor < 0.2) {
							factor /= 0.2;
							length += 3*factor;
							angle -= factor * Math.toRadians(20);
						}
						else if(factor > 0.8) {
							factor -= 0.8;
							factor /= 0.2;
							length += 3*(1-factor);
							angle += (1-factor) * Math.toRadians(30);
						}
						else {
							length += 3;
							factor -= 0.2;
							factor /= 0.6;
							angle -= Math.toRadians(20);
							angle += factor*Math.toRadians(50);
						}
					}
				}

				double sin = Math.sin(angle);
				double cos = Math.cos(angle);
				this.curveX[0] = handX + sin*5;
				this.curveY[0] = handY + cos*5;
				this.curveX[1] = handX + (length -2)*sin;
				this.curveY[1] = handY + (length -2)*cos;
				this.curveX[2] = handX + length*sin + 2*cos;
				this.curveY[2] = handY + length*cos - 2*sin;

				long swingSpan = 150;
				long diff = time - this.lastSwingTime;

				// Blend the stick towards the swing pose
				if( ( diff < swingSpan || this.diving) && !this.hookActive) {
					double factor = diff/(double)swingSpan;
					if(factor > 1) {
						factor = 1;
					}
					double weight;
					if(this.diving) {
						weight = 1 - factor;
					}
					else {
						weight = factor;
						factor = 1 - weight;
					}

					sin = Math.sin(Math.PI);
					cos = Math.cos(Math.PI);
					double baseX = handX + sin*5 - cos*7;
					double baseY = handY + cos*5 + sin*7;

					double bendX = handX + sin*5 + cos*7 ;
					double bendY = handY + cos*5 - sin*7 ;

					double tipX = bendX + 3*Math.sin(5.941592653589793);
					double tipY = bendY + 3*Math.cos(5.941592653589793);

					this.curveX[0] = weight*this.curveX[0] + factor*baseX;
					this.curveY[0] = weight*this.curveY[0] + factor*baseY;
					this.curveX[1] = weight*this.curveX[1] + factor*bendX;
					this.curveY[1] = weight*this.curveY[1] + factor*bendY;
					this.curveX[2] = weight*this.curveX[2] + factor*tipX;
					this.curveY[2] = weight*this.curveY[2] + factor*tipY;
				}

				g.drawLine((int)Math.round(this.curveX[0]),
						(int)Math.round(this.curveY[0]), (int)Math.round(this.curveX[1]),
						(int)Math.round(this.curveY[1]));
				g.drawLine((int)Math.round(this.curveX[2] ),
						(int)Math.round(this.curveY[2] ), (int)Math.round(this.curveX[1]),
						(int)Math.round(this.curveY[1]));

			}

			g.setTransform(transform);
			return;
		}
		// Shooting and goalie bodies draw unrotated with a table head offset; skaters draw the
		// body at half tilt and the upper sheet at full tilt, raised by tiltAmount.
		if(this.shooting) {
			this.drawUnrotatedSprite(sprite, g, x, 0, 0, 0);
			frameOffs = frameShifts[this.shotPhase + (this.goalie?7:0)];
		}
		else if(this.goalie) {
			this.drawUnrotatedSprite(sprite, g, x, 0, 0, 0);
			frameOffs = goalieFrames[this.frame];
		}
		else {

			this.drawSpriteWithAngle(sprite, g, x, 0, 0, 0, this.bodyRotation*0.5f);
			spr = this.smoothedTilt;
			tiltSample = (int)(spr *3.999f);
			this.drawSpriteWithAngle(this.sprites.getSprite(PlayerSprites.spriteIndex6,
					team), g, tiltSample, 0, 0, -tiltAmount, this.bodyRotation);
		}
		// Head turn toward the target relative to the body, wrapped to ±pi; a skater at 60° gets
		// 24°, and goalies turn further.
		float aim = (float) Math.atan2(this.targetX - this.prevX, -(this.targetY - this.prevY)) - this.bodyAngle;
		while(aim > 3.1415f) {
			aim -= 6.283f;
		}
		while(aim < -3.1415f) {
			aim += 6.283f;
		}
		if(this.goalie) {
			aim *= 0.8f;
			if(aim < -Math.toRadians(80)) {
				aim = -(float)Math.toRadians(80);
			}
			else if(aim > Math.toRadians(80)) {
				aim = (float)Math.toRadians(80);
			}

		}
		else {
			aim *= 0.4f;
			if(aim < -Math.toRadians(40)) {
				aim = -(float)Math.toRadians(40);
			}
			else if(aim > Math.toRadians(40)) {
				aim = (float)Math.toRadians(40);
			}
		}

		// Head cell from sheet 0 (column 1 for goalies), rotated by aim about (0, frameOffs).
		drawRotatedSprite(this.sprites.getSprite(0, team),
				g, this.goalie ? 1 : 0, 0, 0, frameOffs,
				aim, 0, frameOffs);
		g.setTransform(transform);
	}

	private void drawSpriteWithAngle(Image sprite, Graphics2D g, int x, int y, int cx, int cy, float angle) {
		drawRotatedSprite(sprite, g, x, y, cx, cy,angle,0,0);
	}

	/**
	 * Copies source cell (x,y) of 48 pixels, or 24 in legacy mode, centred at (cx,cy); a nonzero
	 * angle rotates about (0, ay) and the transform is restored afterwards.
	 */
	private static void drawRotatedSprite(Image sprite, Graphics2D g, int x, int y, int cx, int cy,float angle, int ax, int ay) {
		AffineTransform saved = null;
		if(angle != 0) {
			saved = g.getTransform();
			g.rotate(angle,0,ay);
		}
		if(!SpriteArea.legacyRendering) {
			g.drawImage(sprite, cx - 24, cy - 24, cx+24, cy+24,
					x*48, y*48, x*48+48,y*48+48, null);
		}
		else {
			int w = 12;
			int h = 12;

			int px = x*24, py = y*24;
			g.drawImage(sprite, cx - w, cy - h, cx+w, cy+h,
					px, py, px+24,py+24, null);
		}

		if(saved != null) {
			g.setTransform(saved);
		}
	}
	final void drawUnrotatedSprite(Image sprite, Graphics2D g,
			int x, int y, int cx, int cy) {
		this.drawSpriteWithAngle(sprite, g, x, y, cx, cy,0);
	}

	private static void setPose(int idx, int x, int y) {
		frameX[idx] = x;
		frameY[idx] = y;
	}

	/**
	 * hookStart is stamped on both start and release, so update can time the 350 ms swing and the
	 * 200 ms return.
	 */
	public final void setHooking(boolean hooking) {
		setBlock(hooking, true, BLOCK_LEGS);
		this.hookActive = hooking;
		this.hookStart = System.currentTimeMillis();
	}

	/**
	 * The speed argument is replaced: the length of (dx,dy) over 150, capped at 1; (90,-120) gives
	 * 1. The sign is opposite to the side of the swipe.
	 */
	public final void swipe(float dx, float dy,float speed) {
		setBlock(true, true, BLOCK_ARM);

		float angle = (float) Math.atan2(dx, - dy) - this.bodyAngle;
		while(angle > 3.1415f) {
			angle -= 6.283f;
		}
		while(angle < -3.1415f) {
			angle += 6.283f;
		}
		speed = (float)Math.sqrt(dx*dx+dy*dy);
		speed /= 150;
		if(speed > 1) {
			speed = 1;
		}
		this.swipeSpeed = angle > 0 ? - speed : speed;

		this.sweeping = true;
		this.sweepBack = true;
	}

	public final void startHooking() {
		System.out.println("hooking");
		setBlock(true, true, BLOCK_GlOVE_2);
		this.hookTime = System.currentTimeMillis();
	}

	/**
	 * blockChangeTime and blockTransient change only when the OR of all flags changes, so a second
	 * source turning on mid-block restarts no transition.
	 */
	private void setBlock(boolean block, boolean animated, int type) {
		if(this.blockFlags[type] == block) {
			return;
		}
		this.blockFlags[type] = block;
		boolean newVal = this.blockFlags[0] || this.blockFlags[1] ||
			this.blockFlags[2] || this.blockFlags[3] || this.blockFlags[4] || this.blockFlags[5];
		if(newVal == this.blocking) {
			return;
		}
		this.blocking = newVal;

		this.blockTransient = block && animated;
		this.blockChangeTime = System.currentTimeMillis();
	}

	public SpriteRenderer(PlayerSprites sprites) {
		this.sprites = sprites;
	}

	/**
	 * Steps toward dest by at most factor and snaps once within it; approach(0, 1, 0.3) gives 0.3.
	 */
	private static float approach(float source, float dest, float factor) {
		if(Math.abs(source - dest) < factor) {
			return dest;
		}
		else if(source < dest) {
			return source + factor;
		}
		else {
			return source - factor;
		}
	}

	/**
	 * Row-major lookup: goalie frame 2 with state 7 reads index 33, giving 11; an index out of
	 * range prints the inputs and falls back to frame 0.
	 */
	private int lookupFrame(int frameNumber, int state) {
		try {
		if(goalie) {
			return goalieStateFrames[state + 13*frameNumber];
		}
		else {
			return stateFrames[state + 7*frameNumber];
		}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err.println("vika goalie=" + goalie + " currentFrame=" + frameNumber + " state="
				+ state);
			return 0;
		}
	}
}
