// Stand-in for the app's real server (REST + Socket.IO + uploads), written for local runs and tests; all state is in memory.
// Env: PORT (3000), HOST (127.0.0.1), ADMIN_USERNAME (admin), ADMIN_PASSWORD (admin123), PENALTY_MINUTES (60, 0 = none),
//      ACCESS_TTL_MINUTES (1440), REFRESH_TTL_DAYS (30). Start: cd stubs && npm ci && PORT=3000 node server.js
'use strict';
const crypto = require('crypto'), http = require('http'), express = require('express'), multer = require('multer');
const { Server } = require('socket.io');

const env = process.env;
const PORT = +(env.PORT ?? 3000), HOST = env.HOST || '127.0.0.1';
const PENALTY_MS = +(env.PENALTY_MINUTES ?? 60) * 60000;
const ACCESS_TTL = +(env.ACCESS_TTL_MINUTES ?? 1440) * 60000, REFRESH_TTL = +(env.REFRESH_TTL_DAYS ?? 30) * 86400000;

// ── State ────────────────────────────────────────────────────────────────────
const users = new Map();          // id -> account
const tokens = new Map();         // access token -> { uid, exp, refresh }
const refreshTokens = new Map();  // refresh token -> { uid, exp, access }
const plugs = new Map();          // "from:to" -> time
const blocks = new Set();         // "from:to"
const ratings = new Map();        // "from:to" -> stars
const messages = [];              // DMs and group messages, ascending id
const groups = new Map();         // id -> group
const uploads = new Map();        // path -> { buf, type }
const ipBans = new Map();         // ip -> { reason, userId }
const sockets = new Map();        // uid -> Set<socket>
const settings = { global_min_range_km: 1, global_max_range_km: 50 };
const seq = { user: 0, msg: 0, group: 0 };
const PERMS = ['can_appear_on_map', 'can_view_map', 'can_create_groups', 'can_join_groups', 'can_send_group_messages', 'can_initiate_dm'];

// ── Helpers ──────────────────────────────────────────────────────────────────
const now = () => Date.now();
const iso = t => (t ? new Date(t).toISOString().slice(0, 19) : null);
const err = (res, code, error) => res.status(code).json({ error });
const has = (o, k) => o[k] !== undefined;
const key = (a, b) => `${a}:${b}`;
const isInt = (v, lo, hi) => Number.isInteger(v) && v >= lo && v <= hi;
const clamp = (v, lo, hi) => Math.min(Math.max(v, lo), hi);
const online = u => (sockets.get(u.id)?.size || 0) > 0;
const viewingMap = u => [...(sockets.get(u.id) || [])].some(s => s.data.map);
const plugged = (a, b) => plugs.has(key(a, b));
const blocked = (a, b) => blocks.has(key(a, b)) || blocks.has(key(b, a));
const related = (a, b) => plugged(a, b) || plugged(b, a);
const ipOf = a => String(a || '').replace(/^::ffff:/, '');
const hashPw = (pw, salt) => crypto.scryptSync(String(pw), salt, 32).toString('hex');
const preview = m => (m.messageType === 'image' ? '📷 Photo' : m.content);
const snake = o => Object.fromEntries(Object.entries(o).map(([k, v]) => [k.replace(/[A-Z]/g, c => '_' + c.toLowerCase()), v]));
const findUser = s => [...users.values()].find(u => u.username.toLowerCase() === s || u.email.toLowerCase() === s);

function scoreToRadiusKm(s) {
  return s < 1 ? 5 : s < 2.5 ? 8 : s < 4 ? 12 : s < 5.5 ? 18 : s < 7 ? 28 : s < 8.5 ? 40 : 50;
}

function km(a, b) {
  const r = x => (x * Math.PI) / 180, dLat = r(b.lat - a.lat), dLng = r(b.lng - a.lng);
  const h = Math.sin(dLat / 2) ** 2 + Math.cos(r(a.lat)) * Math.cos(r(b.lat)) * Math.sin(dLng / 2) ** 2;
  return 6371 * 2 * Math.asin(Math.sqrt(h));
}

// Max range: admin-forced, else the user's own choice (or the global max) kept inside the global band.
// Blind spot: admin-forced, else the user's own choice inside the band, else none.
function ranges(u) {
  const gMin = settings.global_min_range_km, gMax = settings.global_max_range_km;
  const max = u.forcedMax ?? clamp(u.mapMax ?? gMax, gMin, gMax);
  const min = u.forcedMin ?? (u.mapMin == null ? 0 : clamp(u.mapMin, gMin, max));
  return { min: Math.min(min, max), max };
}

function ratingOf(id) {
  let n = 0, sum = 0;
  for (const [k, v] of ratings) if (k.endsWith(`:${id}`)) { n++; sum += v; }
  return { n, avg: n ? Math.round((sum / n) * 100) / 100 : null };
}

// Whether u shows on viewer's map, by u's own map settings, admin rights, bans and blocks.
function onMap(u, v) {
  if (!u.showOnMap || u.mapVisibility === 'hidden' || !u.perms.can_appear_on_map || u.banned != null || u.lat == null) return false;
  if (v && blocked(u.id, v.id)) return false;
  if (u.mapVisibility === 'online') return online(u);
  if (u.mapVisibility === 'map_open') return viewingMap(u);
  return true;
}

function userDto(u, v) {
  const self = v?.id === u.id, adm = !!v?.isAdmin, other = v && !self, rs = ranges(u), rt = ratingOf(u.id);
  const loc = self || onMap(u, v);
  return {
    id: u.id, username: u.username, email: self || adm ? u.email : null, name: u.name,
    age: u.hideAge && !self && !adm ? null : u.age, bio: u.bio, hide_age: u.hideAge, links: u.links,
    statusText: u.statusText, lookingFor: u.lookingFor, tags: u.tags, avatarUrl: u.avatarUrl,
    plugCount: [...plugs.keys()].filter(k => k.endsWith(`:${u.id}`)).length, unplugCount: u.unplugCount,
    avgRating: rt.avg, ratingCount: rt.n, myRating: other ? ratings.get(key(v.id, u.id)) ?? null : null,
    isOnline: +online(u), showOnMap: u.showOnMap, mapVisibility: u.mapVisibility,
    map_min_range_km: u.mapMin, map_max_range_km: u.mapMax, effective_min_radius_km: rs.min, effective_max_radius_km: rs.max,
    ...settings, latitude: loc ? u.lat : null, longitude: loc ? u.lng : null,
    lastSeen: iso(u.lastSeen), createdAt: iso(u.createdAt),
    iPluggedThem: other ? +plugged(v.id, u.id) : null, theyPluggedMe: other ? +plugged(u.id, v.id) : null,
    iBlockedThem: other ? +blocks.has(key(v.id, u.id)) : null,
    penalty: self && u.penaltyUntil > now() ? iso(u.penaltyUntil) : null,
    is_admin: u.isAdmin, hidden_score: self || adm ? u.hiddenScore : null,
  };
}

function msgDto(m) {
  const s = users.get(m.senderId);
  return {
    id: m.id, senderId: m.senderId, recipientId: m.recipientId, groupId: m.groupId, content: m.content,
    messageType: m.messageType, readAt: iso(m.readAt), createdAt: iso(m.createdAt),
    senderUsername: s?.username ?? '', senderAvatar: s?.avatarUrl ?? null,
  };
}

function conversations(me) {
  const map = new Map();
  for (const m of messages) {
    if (m.groupId || (m.senderId !== me.id && m.recipientId !== me.id)) continue;
    const o = m.senderId === me.id ? m.recipientId : m.senderId, c = map.get(o) || { unread: 0 };
    c.last = m;
    if (m.recipientId === me.id && !m.readAt) c.unread++;
    map.set(o, c);
  }
  return [...map].filter(([o]) => users.has(o)).sort((a, b) => b[1].last.id - a[1].last.id).map(([o, c]) => {
    const u = users.get(o);
    return {
      contactId: o, contactUsername: u.username, contactName: u.name, contactAvatar: u.avatarUrl, isOnline: +online(u),
      lastMessage: preview(c.last), lastMessageAt: iso(c.last.createdAt), lastSenderId: c.last.senderId, unreadCount: c.unread,
    };
  });
}

function groupDto(g, v) {
  const ms = messages.filter(m => m.groupId === g.id), last = ms[ms.length - 1], me = g.members.get(v.id);
  return {
    id: g.id, name: g.name, avatarUrl: g.avatarUrl, createdBy: g.createdBy, createdAt: iso(g.createdAt),
    memberCount: g.members.size, lastMessage: last ? preview(last) : null, lastMessageAt: last ? iso(last.createdAt) : null,
    unreadCount: me ? ms.filter(m => m.id > me.lastRead && m.senderId !== v.id).length : 0, role: me?.role ?? null,
    rules: g.rules, reminderText: g.reminderText, reminderIntervalMinutes: g.reminderIntervalMinutes,
    members: [...g.members].map(([id, m]) => {
      const u = users.get(id);
      return { id, username: u.username, name: u.name, avatarUrl: u.avatarUrl, isOnline: +online(u), role: m.role, nickname: m.nickname };
    }),
  };
}

const userGroups = uid => [...groups.values()].filter(g => g.members.has(uid));

function addMember(g, uid, role = 'member') {
  g.members.set(uid, { role, nickname: null, lastRead: messages.length ? messages[messages.length - 1].id : 0 });
  io.in(`u${uid}`).socketsJoin(`g${g.id}`);
}

// Removes uid; an emptied group is deleted, a group left without admins gets its longest member promoted.
function removeMember(g, uid) {
  g.members.delete(uid);
  io.in(`u${uid}`).socketsLeave(`g${g.id}`);
  if (!g.members.size) { deleteGroup(g); return { deleted: 1, promoted: 0 }; }
  if ([...g.members.values()].some(m => m.role === 'admin')) return { deleted: 0, promoted: 0 };
  g.members.values().next().value.role = 'admin';
  return { deleted: 0, promoted: 1 };
}

function deleteGroup(g) {
  groups.delete(g.id);
  for (let i = messages.length - 1; i >= 0; i--) if (messages[i].groupId === g.id) messages.splice(i, 1);
  io.socketsLeave(`g${g.id}`);
}

function addMessage(sender, o) {
  const m = { id: ++seq.msg, senderId: sender.id, recipientId: o.recipientId ?? null, groupId: o.groupId ?? null,
    content: o.content, messageType: o.messageType, readAt: null, createdAt: now() };
  messages.push(m);
  return m;
}

// Checks a message body from the socket; returns an error text or null.
function badContent(d) {
  if (typeof d.content !== 'string' || !d.content.trim()) return 'Message is empty';
  if (!['text', 'image'].includes(d.messageType)) return 'Unknown message type';
  if (d.messageType === 'image' && !uploads.has(d.content)) return 'Image not found; upload it first';
  return null;
}

function newAccount(o) {
  const salt = crypto.randomBytes(16).toString('hex'), t = now();
  const u = {
    id: ++seq.user, username: o.username, email: o.email, name: o.name ?? null, age: o.age ?? null, bio: null, hideAge: 0,
    links: [], statusText: null, lookingFor: null, tags: [], avatarUrl: null, unplugCount: 0, showOnMap: 1,
    mapVisibility: 'anytime', mapMin: null, mapMax: null, lat: null, lng: null, lastSeen: t, createdAt: t,
    penaltyUntil: 0, isAdmin: o.isAdmin ? 1 : 0, hiddenScore: null, banned: null, forcedMax: null, forcedMin: null,
    perms: Object.fromEntries(PERMS.map(p => [p, 1])), salt, hash: hashPw(o.password, salt),
  };
  users.set(u.id, u);
  return u;
}

function session(u) {
  const access = crypto.randomBytes(24).toString('hex'), refresh = crypto.randomBytes(32).toString('hex');
  tokens.set(access, { uid: u.id, exp: now() + ACCESS_TTL, refresh });
  refreshTokens.set(refresh, { uid: u.id, exp: now() + REFRESH_TTL, access });
  return { accessToken: access, refreshToken: refresh, user: userDto(u, u) };
}

// Ends sessions: every one of uid (token null) or the one with that access token, and their sockets.
function revoke(uid, token) {
  for (const [t, s] of tokens) if (s.uid === uid && (!token || t === token)) { tokens.delete(t); refreshTokens.delete(s.refresh); }
  for (const s of sockets.get(uid) || []) if (!token || s.data.token === token) s.disconnect(true);
}

function broadcastLocation(u) {
  if (!onMap(u)) return;
  const except = [`u${u.id}`, ...[...users.keys()].filter(id => blocked(id, u.id)).map(id => `u${id}`)];
  io.except(except).emit('location_update', { userId: u.id, lat: u.lat, lng: u.lng });
}

function setLocation(u, lat, lng) {
  if (typeof lat !== 'number' || typeof lng !== 'number' || Math.abs(lat) > 90 || Math.abs(lng) > 180) return false;
  u.lat = lat; u.lng = lng;
  broadcastLocation(u);
  return true;
}

function auth(req, res, next) {
  const t = (req.get('authorization') || '').replace(/^Bearer\s+/i, ''), s = tokens.get(t), u = s && users.get(s.uid);
  if (!u || s.exp < now()) return err(res, 401, 'Session expired, please sign in again');
  if (u.banned != null || (!u.isAdmin && ipBans.has(ipOf(req.ip)))) return err(res, 403, 'This account is banned');
  req.user = u; req.token = t;
  next();
}
const adminOnly = (req, res, next) => (req.user.isAdmin ? next() : err(res, 403, 'Admin rights required'));

const upload = multer({ storage: multer.memoryStorage() }).any();
// Stores one uploaded image and sets req.upload to the path it is served under.
function takeImage(req, res, next) {
  upload(req, res, e => {
    const f = req.files?.[0];
    if (e || !f) return err(res, 400, e ? e.message : 'No file uploaded');
    const ext = { 'image/jpeg': '.jpg', 'image/png': '.png', 'image/gif': '.gif', 'image/webp': '.webp' }[f.mimetype] || '';
    req.upload = `/uploads/${crypto.randomBytes(12).toString('hex')}${ext}`;
    uploads.set(req.upload, { buf: f.buffer, type: f.mimetype });
    next();
  });
}

const app = express();
const server = http.createServer(app);
const io = new Server(server, { cors: { origin: '*' } });
app.use(express.json());

app.get('/health', (req, res) => res.json({ status: 'ok' }));
app.get('/uploads/:name', (req, res) => {
  const f = uploads.get(`/uploads/${req.params.name}`);
  if (!f) return err(res, 404, 'File not found');
  res.type(f.type).send(f.buf);
});

// ── Auth ─────────────────────────────────────────────────────────────────────
app.post('/api/auth/register', (req, res) => {
  const b = req.body || {}, username = String(b.username ?? '').trim(), email = String(b.email ?? '').trim();
  if (ipBans.has(ipOf(req.ip))) return err(res, 403, 'Registration is blocked from this network');
  if (!/^[A-Za-z0-9_.]{3,30}$/.test(username)) return err(res, 400, 'Username must be 3-30 letters, digits, _ or .');
  if (findUser(username.toLowerCase())) return err(res, 409, 'Username already taken');
  if (findUser(email.toLowerCase())) return err(res, 409, 'Email already registered');
  const name = typeof b.name === 'string' && b.name.trim() ? b.name.trim() : null;
  res.status(201).json(session(newAccount({ username, email, password: b.password, name, age: b.age })));
});

app.post('/api/auth/login', (req, res) => {
  const b = req.body || {}, u = findUser(String(b.usernameOrEmail ?? '').trim().toLowerCase());
  if (!u || u.hash !== hashPw(b.password ?? '', u.salt)) return err(res, 401, 'Invalid username or password');
  if (u.banned != null || (!u.isAdmin && ipBans.has(ipOf(req.ip)))) return err(res, 403, 'This account is banned');
  res.json(session(u));
});

app.post('/api/auth/refresh', (req, res) => {
  const r = String(req.body?.refreshToken ?? ''), s = refreshTokens.get(r), u = s && users.get(s.uid);
  if (!u || s.exp < now()) return err(res, 401, 'Invalid refresh token');
  if (u.banned != null) return err(res, 403, 'This account is banned');
  refreshTokens.delete(r); tokens.delete(s.access);
  res.json(session(u));
});

app.post('/api/auth/logout', auth, (req, res) => { revoke(req.user.id, req.token); res.json({ ok: true }); });

// ── Users ────────────────────────────────────────────────────────────────────
app.get('/api/users/me', auth, (req, res) => res.json(userDto(req.user, req.user)));

app.get('/api/users/online', auth, (req, res) => {
  const me = req.user;
  if (!me.perms.can_view_map) return err(res, 403, 'Map access is disabled for this account');
  const r = ranges(me), q = parseFloat(req.query.radius_km), max = Math.min(q > 0 ? q : r.max, r.max);
  res.json([...users.values()].filter(u => {
    if (u.id === me.id || !onMap(u, me)) return false;
    if (related(me.id, u.id)) return true;
    if (!online(u)) return false;
    if (me.lat == null) return true;
    const d = km(me, u);
    return d <= max && d >= r.min;
  }).map(u => userDto(u, me)));
});

app.get('/api/users/search', auth, (req, res) => {
  const q = String(req.query.q ?? '').trim().toLowerCase(), me = req.user;
  if (!q) return res.json([]);
  res.json([...users.values()].filter(u => u.id !== me.id && u.banned == null && !blocked(u.id, me.id) &&
    [u.username, u.name || ''].some(s => s.toLowerCase().includes(q))).slice(0, 50).map(u => userDto(u, me)));
});

app.post('/api/users/location', auth, (req, res) => {
  const b = req.body || {};
  setLocation(req.user, b.lat, b.lng) ? res.json({ ok: true }) : err(res, 400, 'Invalid location');
});

// Full profile saves (they carry links/tags) clear the text fields they leave out; other bodies change only what they name.
app.put('/api/users/me', auth, (req, res) => {
  const b = req.body || {}, u = req.user, full = Array.isArray(b.links) || Array.isArray(b.tags), set = {};
  for (const k of ['name', 'bio', 'statusText', 'lookingFor']) if (has(b, k) || full) set[k] = b[k]?.trim() || null;
  for (const k of ['links', 'tags']) if (Array.isArray(b[k])) set[k] = b[k].map(s => s.trim()).filter(Boolean);
  const age = b.age, mv = b.mapVisibility, show = b.show_on_map, lo = b.map_min_range_km, hi = b.map_max_range_km, hide = b.hide_age;
  if (mv != null && !['anytime', 'online', 'map_open', 'hidden'].includes(mv)) return err(res, 400, 'Unknown map visibility');
  if ([lo, hi].some(v => v != null && !isInt(v, 0, 500)) || (lo != null && hi != null && lo >= hi))
    return err(res, 400, 'Range must be whole km with the blind spot below the max range');
  Object.assign(u, set);
  if (age !== undefined || full) u.age = age ?? null;
  if (hide != null) u.hideAge = hide === true || hide === 1 ? 1 : 0;
  if (lo !== undefined || full) u.mapMin = lo ?? null;
  if (hi !== undefined || full) u.mapMax = hi ?? null;
  if (mv != null) { u.mapVisibility = mv; u.showOnMap = mv === 'hidden' ? 0 : 1; }
  if (show != null) {
    u.showOnMap = show === true || show === 1 ? 1 : 0;
    if (u.showOnMap && u.mapVisibility === 'hidden') u.mapVisibility = 'anytime';
  }
  res.json(userDto(u, u));
});

app.post('/api/users/me/avatar', auth, takeImage, (req, res) => {
  if (req.user.avatarUrl) uploads.delete(req.user.avatarUrl);
  req.user.avatarUrl = req.upload;
  res.json({ avatar_url: req.upload });
});

app.get('/api/users/:id(\\d+)', auth, (req, res) => {
  const u = users.get(+req.params.id);
  u ? res.json(userDto(u, req.user)) : err(res, 404, 'User not found');
});

app.post('/api/users/:id(\\d+)/rate', auth, (req, res) => {
  const u = users.get(+req.params.id), stars = req.body?.stars, me = req.user;
  if (!u) return err(res, 404, 'User not found');
  if (u.id === me.id) return err(res, 400, "You can't rate yourself");
  if (!isInt(stars, 1, 5)) return err(res, 400, 'Rating must be 1 to 5 stars');
  if (!related(me.id, u.id)) return err(res, 403, 'You can only rate people you are plugged with');
  ratings.set(key(me.id, u.id), stars);
  const r = ratingOf(u.id);
  res.json({ ok: true, myRating: stars, avgRating: r.avg, ratingCount: r.n });
});

// ── Plugs and blocks ─────────────────────────────────────────────────────────
const plugList = (me, mine) => [...plugs].filter(([k]) => k.split(':')[mine ? 0 : 1] === String(me.id)).sort((a, b) => b[1] - a[1])
  .map(([k]) => users.get(+k.split(':')[mine ? 1 : 0])).filter(u => u && !blocked(u.id, me.id)).map(u => userDto(u, me));

app.get('/api/plugs', auth, (req, res) => res.json(plugList(req.user, true)));
app.get('/api/plugs/received', auth, (req, res) => res.json(plugList(req.user, false)));
app.get('/api/plugs/penalty', auth, (req, res) =>
  res.json({ penaltyUntil: req.user.penaltyUntil > now() ? iso(req.user.penaltyUntil) : null }));
app.get('/api/plugs/blocked', auth, (req, res) =>
  res.json([...blocks].filter(k => k.startsWith(`${req.user.id}:`)).map(k => users.get(+k.split(':')[1])).filter(Boolean)
    .map(u => userDto(u, req.user))));

// Resolves :id to another existing user, or answers the error.
function target(req, res) {
  const u = users.get(+req.params.id);
  if (!u) err(res, 404, 'User not found');
  else if (u.id === req.user.id) err(res, 400, "You can't do that to yourself");
  else return u;
}

app.post('/api/plugs/:id(\\d+)', auth, (req, res) => {
  const u = target(req, res), me = req.user;
  if (!u) return;
  if (blocked(me.id, u.id) || u.banned != null) return err(res, 403, "You can't plug into this user");
  if (me.penaltyUntil > now()) return err(res, 403, `Penalty active until ${iso(me.penaltyUntil)} UTC: you can't plug in yet`);
  if (plugged(me.id, u.id)) return err(res, 409, 'Already plugged in');
  plugs.set(key(me.id, u.id), now());
  const mutual = plugged(u.id, me.id);
  io.to(`u${u.id}`).emit('plug_received', { fromUserId: me.id, fromUsername: me.username, mutual });
  res.json({ ok: true, mutual });
});

// Unplugging counts against the one who unplugs and starts their penalty.
app.delete('/api/plugs/:id(\\d+)', auth, (req, res) => {
  const u = target(req, res), me = req.user;
  if (!u) return;
  if (!plugs.delete(key(me.id, u.id))) return err(res, 404, 'Not plugged in');
  me.unplugCount++;
  if (PENALTY_MS > 0) me.penaltyUntil = now() + PENALTY_MS;
  res.json({ ok: true, penaltyUntil: iso(me.penaltyUntil || null) });
});

app.post('/api/plugs/:id(\\d+)/block', auth, (req, res) => {
  const u = target(req, res), me = req.user;
  if (!u) return;
  blocks.add(key(me.id, u.id));
  plugs.delete(key(me.id, u.id)); plugs.delete(key(u.id, me.id));
  res.json({ ok: true });
});

app.delete('/api/plugs/:id(\\d+)/block', auth, (req, res) => {
  const u = target(req, res);
  if (!u) return;
  blocks.delete(key(req.user.id, u.id));
  res.json({ ok: true });
});

// ── Messages ─────────────────────────────────────────────────────────────────
app.get('/api/messages/conversations', auth, (req, res) => res.json(conversations(req.user)));

app.get('/api/messages/dm/:userId(\\d+)', auth, (req, res) => {
  const o = +req.params.userId, me = req.user.id, limit = clamp(parseInt(req.query.limit) || 50, 1, 200);
  const before = parseInt(req.query.before_id) || Infinity;
  if (!users.has(o)) return err(res, 404, 'User not found');
  const ms = messages.filter(m => !m.groupId && m.id < before &&
    ((m.senderId === me && m.recipientId === o) || (m.senderId === o && m.recipientId === me)));
  res.json(ms.slice(-limit).map(msgDto));
});

app.post('/api/messages/upload', auth, takeImage, (req, res) => res.json({ url: req.upload }));

// ── Groups ───────────────────────────────────────────────────────────────────
// Resolves :id to a group the caller belongs to (and administers, when admin is set), or answers the error.
function memberGroup(req, res, admin) {
  const g = groups.get(+req.params.id), m = g?.members.get(req.user.id);
  if (!g) err(res, 404, 'Group not found');
  else if (!m) err(res, 403, 'You are not a member of this group');
  else if (admin && m.role !== 'admin') err(res, 403, 'Only group admins can do that');
  else return g;
}

app.get('/api/groups', auth, (req, res) => res.json(userGroups(req.user.id)
  .map(g => groupDto(g, req.user)).sort((a, b) => (b.lastMessageAt || b.createdAt).localeCompare(a.lastMessageAt || a.createdAt))));

app.get('/api/groups/:id(\\d+)', auth, (req, res) => {
  const g = memberGroup(req, res);
  if (g) res.json(groupDto(g, req.user));
});

app.get('/api/groups/:id(\\d+)/messages', auth, (req, res) => {
  const g = memberGroup(req, res), limit = clamp(parseInt(req.query.limit) || 50, 1, 200);
  if (g) res.json(messages.filter(m => m.groupId === g.id).slice(-limit).map(msgDto));
});

// Why uid can't be put in a group by `by`, or null.
function cantJoin(uid, by) {
  const u = users.get(uid);
  if (!u || u.banned != null) return `User ${uid} not found`;
  if (blocked(uid, by.id)) return `You can't add @${u.username}`;
  if (!u.perms.can_join_groups) return `@${u.username} can't join groups`;
  return null;
}

app.post('/api/groups', auth, (req, res) => {
  const b = req.body || {}, me = req.user, name = typeof b.name === 'string' ? b.name.trim() : '';
  if (!me.perms.can_create_groups) return err(res, 403, 'Creating groups is disabled for this account');
  if (!name) return err(res, 400, 'Group name is required');
  if (!Array.isArray(b.memberIds) || b.memberIds.some(id => !Number.isInteger(id))) return err(res, 400, 'memberIds must be a list of user ids');
  const ids = [...new Set(b.memberIds)].filter(id => id !== me.id), e = ids.map(id => cantJoin(id, me)).find(Boolean);
  if (e) return err(res, 400, e);
  const g = { id: ++seq.group, name, avatarUrl: null, createdBy: me.id, createdAt: now(), members: new Map(),
    rules: null, reminderText: null, reminderIntervalMinutes: 0, lastReminderAt: 0 };
  groups.set(g.id, g);
  addMember(g, me.id, 'admin');
  ids.forEach(id => addMember(g, id));
  res.status(201).json(groupDto(g, me));
});

app.post('/api/groups/:id(\\d+)/members', auth, (req, res) => {
  const g = memberGroup(req, res, true), uid = req.body?.userId;
  if (!g) return;
  if (!Number.isInteger(uid)) return err(res, 400, 'userId is required');
  if (g.members.has(uid)) return err(res, 409, 'Already a member');
  const e = cantJoin(uid, req.user);
  if (e) return err(res, 400, e);
  addMember(g, uid);
  res.json({ ok: true });
});

// Admins remove anyone; members can remove only themselves.
app.delete('/api/groups/:id(\\d+)/members/:uid(\\d+)', auth, (req, res) => {
  const uid = +req.params.uid, g = memberGroup(req, res, uid !== req.user.id);
  if (!g) return;
  if (!g.members.has(uid)) return err(res, 404, 'Not a member of this group');
  res.json({ ok: true, ...removeMember(g, uid) });
});

// Any member may rename; rules and reminders are for admins.
app.put('/api/groups/:id(\\d+)', auth, (req, res) => {
  const b = req.body || {}, adminFields = ['rules', 'reminderText', 'reminderIntervalMinutes'].filter(k => has(b, k));
  const g = memberGroup(req, res, adminFields.length > 0);
  if (!g) return;
  const name = typeof b.name === 'string' ? b.name.trim() : b.name, mins = b.reminderIntervalMinutes;
  if (name === '') return err(res, 400, 'Group name is required');
  if (mins != null && !isInt(mins, 0, 10080)) return err(res, 400, 'Reminder interval must be 0-10080 minutes');
  if (name) g.name = name;
  if (has(b, 'rules')) g.rules = b.rules?.trim() || null;
  if (has(b, 'reminderText')) g.reminderText = b.reminderText?.trim() || null;
  if (mins != null) g.reminderIntervalMinutes = mins;
  if (has(b, 'reminderText') || mins != null) g.lastReminderAt = now();
  res.json({ ok: true });
});

app.put('/api/groups/:id(\\d+)/members/:uid(\\d+)', auth, (req, res) => {
  const b = req.body || {}, uid = +req.params.uid, self = uid === req.user.id && !has(b, 'role');
  const g = memberGroup(req, res, !self), m = g?.members.get(uid);
  if (!g) return;
  if (!m) return err(res, 404, 'Not a member of this group');
  if (b.role != null && !['admin', 'member'].includes(b.role)) return err(res, 400, 'Role must be admin or member');
  if (b.role === 'member' && m.role === 'admin' && [...g.members.values()].filter(x => x.role === 'admin').length < 2)
    return err(res, 400, 'A group needs at least one admin');
  if (b.role) m.role = b.role;
  if (has(b, 'nickname')) m.nickname = b.nickname?.trim() || null;
  res.json({ ok: true });
});

// Only admins delete the group; members leave through the members route.
app.delete('/api/groups/:id(\\d+)', auth, (req, res) => {
  const g = memberGroup(req, res, true);
  if (!g) return;
  deleteGroup(g);
  res.json({ ok: true, deleted: true });
});

app.post('/api/groups/:id(\\d+)/avatar', auth, (req, res, next) => memberGroup(req, res, true) && next(), takeImage, (req, res) => {
  const g = groups.get(+req.params.id);
  if (g.avatarUrl) uploads.delete(g.avatarUrl);
  g.avatarUrl = req.upload;
  res.json({ avatar_url: req.upload });
});

// ── Admin ────────────────────────────────────────────────────────────────────
app.use('/api/admin', auth, adminOnly);

function adminDetail(u) {
  const r = ranges(u);
  return {
    id: u.id, username: u.username, is_admin: u.isAdmin, hidden_score: u.hiddenScore,
    score_radius_km: scoreToRadiusKm(u.hiddenScore ?? 0), forced_max_radius_km: u.forcedMax, forced_min_radius_km: u.forcedMin,
    effective_max_radius_km: r.max, effective_min_radius_km: r.min, ...settings, ...u.perms,
  };
}

function adminTarget(res, id) {
  const u = users.get(+id);
  if (!u) err(res, 404, 'User not found');
  return u;
}

app.get('/api/admin/online', (req, res) => {
  const me = req.user;
  res.json([...users.values()].filter(u => u.id !== me.id && online(u)).map(u => ({
    id: u.id, username: u.username, avatar_url: u.avatarUrl, is_online: 1, is_viewing_map: +viewingMap(u),
    last_seen: iso(u.lastSeen), hidden_score: u.hiddenScore,
    distance_km: me.lat != null && u.lat != null ? Math.round(km(me, u) * 100) / 100 : null,
  })));
});

app.get('/api/admin/users/search', (req, res) => {
  const q = String(req.query.q ?? '').trim().toLowerCase();
  if (!q) return res.json([]);
  res.json([...users.values()].filter(u => String(u.id) === q || [u.username, u.email, u.name || ''].some(s => s.toLowerCase().includes(q)))
    .slice(0, 50).map(u => ({
      id: u.id, username: u.username, email: u.email, is_banned: +(u.banned != null), is_online: +online(u),
      hidden_score: u.hiddenScore, plug_count: userDto(u).plugCount, is_admin: u.isAdmin,
    })));
});

app.get('/api/admin/users/:uid(\\d+)/detail', (req, res) => {
  const u = adminTarget(res, req.params.uid);
  if (u) res.json(adminDetail(u));
});

app.post('/api/admin/users/permissions', (req, res) => {
  const b = req.body || {}, u = adminTarget(res, b.user_id);
  if (!u) return;
  if (u.isAdmin) return err(res, 403, "Can't restrict an admin account");
  const perms = { ...u.perms };
  for (const p of PERMS) if (b[p] != null) perms[p] = b[p] ? 1 : 0;
  const max = b.clear_forced_radius ? null : b.forced_max_radius_km ?? u.forcedMax;
  const min = b.clear_forced_min ? null : b.forced_min_radius_km ?? u.forcedMin;
  if ([max, min].some(v => v != null && !isInt(v, 0, 500))) return err(res, 400, 'Ranges must be whole km from 0 to 500');
  if (max != null && min != null && min >= max) return err(res, 400, 'The blind spot must be below the max range');
  Object.assign(u, { perms, forcedMax: max, forcedMin: min });
  res.json(adminDetail(u));
});

app.post('/api/admin/users/ban', (req, res) => {
  const b = req.body || {}, name = String(b.username ?? '').trim().toLowerCase(), ip = String(b.ip ?? '').trim();
  const reason = String(b.reason ?? '').trim() || 'Banned by an admin';
  if (!name && !ip) return err(res, 400, 'Give a username or an IP to ban');
  const u = name ? [...users.values()].find(x => x.username.toLowerCase() === name) : null;
  if (name && !u) return err(res, 404, 'User not found');
  if (u?.isAdmin) return err(res, 403, "Can't ban an admin account");
  if (u) { u.banned = reason; revoke(u.id); }
  if (ip) ipBans.set(ip, { reason, userId: u?.id ?? null });
  res.json({ ok: true });
});

app.delete('/api/admin/users/:id(\\d+)/ban', (req, res) => {
  const u = adminTarget(res, req.params.id);
  if (!u) return;
  u.banned = null;
  for (const [ip, v] of ipBans) if (v.userId === u.id) ipBans.delete(ip);
  res.json({ ok: true });
});

app.post('/api/admin/users/score', (req, res) => {
  const b = req.body || {}, u = adminTarget(res, b.user_id), s = b.hidden_score;
  if (!u) return;
  if (typeof s !== 'number' || !(s >= 0 && s <= 10)) return err(res, 400, 'Score must be between 0 and 10');
  u.hiddenScore = Math.round(s * 100) / 100;
  res.json({ ok: true, hidden_score: u.hiddenScore });
});

app.post('/api/admin/users/:uid(\\d+)/leave-all-groups', (req, res) => {
  const u = adminTarget(res, req.params.uid), out = { ok: true, removed_from: 0, groups_deleted: 0, admins_promoted: 0 };
  if (!u) return;
  for (const g of userGroups(u.id)) {
    const r = removeMember(g, u.id);
    out.removed_from++; out.groups_deleted += r.deleted; out.admins_promoted += r.promoted;
  }
  res.json(out);
});

app.get('/api/admin/settings', (req, res) => res.json(settings));
app.put('/api/admin/settings', (req, res) => {
  const b = req.body || {}, lo = b.global_min_range_km ?? settings.global_min_range_km, hi = b.global_max_range_km ?? settings.global_max_range_km;
  if (!isInt(lo, 0, 500) || !isInt(hi, 1, 500) || lo >= hi) return err(res, 400, 'Global range must be whole km with min below max');
  Object.assign(settings, { global_min_range_km: lo, global_max_range_km: hi });
  res.json(settings);
});

app.get('/api/admin/inspect/:uid(\\d+)/conversations', (req, res) => {
  const u = adminTarget(res, req.params.uid);
  if (u) res.json(conversations(u));
});
app.get('/api/admin/inspect/:uid(\\d+)/dm/:otherId(\\d+)', (req, res) => {
  const a = +req.params.uid, o = +req.params.otherId;
  if (!adminTarget(res, a) || !adminTarget(res, o)) return;
  res.json(messages.filter(m => !m.groupId && ((m.senderId === a && m.recipientId === o) || (m.senderId === o && m.recipientId === a))).map(msgDto));
});
app.get('/api/admin/inspect/:uid(\\d+)/groups', (req, res) => {
  const u = adminTarget(res, req.params.uid);
  if (u) res.json(userGroups(u.id).map(g => groupDto(g, u)));
});
app.get('/api/admin/inspect/:uid(\\d+)/groups/:gid(\\d+)/messages', (req, res) => {
  const g = groups.get(+req.params.gid);
  if (!adminTarget(res, req.params.uid)) return;
  g ? res.json(messages.filter(m => m.groupId === g.id).map(msgDto)) : err(res, 404, 'Group not found');
});

app.use((req, res) => err(res, 404, 'Not found'));
app.use((e, req, res, next) => err(res, e.status || 500, e.type === 'entity.parse.failed' ? 'Invalid JSON body' : e.message || 'Server error'));

// ── Socket.IO ────────────────────────────────────────────────────────────────
io.use((socket, next) => {
  const h = socket.handshake, t = String(h.auth?.token || '').replace(/^Bearer\s+/i, '');
  const s = tokens.get(t), u = s && s.exp > now() && users.get(s.uid);
  if (!u || u.banned != null || (!u.isAdmin && ipBans.has(ipOf(h.address)))) return next(new Error('unauthorized'));
  socket.data.user = u; socket.data.token = t;
  next();
});

io.on('connection', socket => {
  const u = socket.data.user;
  if (!sockets.has(u.id)) sockets.set(u.id, new Set());
  const mine = sockets.get(u.id), first = !mine.size;
  mine.add(socket);
  socket.join(`u${u.id}`);
  userGroups(u.id).forEach(g => socket.join(`g${g.id}`));
  u.lastSeen = now();
  if (first) socket.broadcast.emit('user_online', { userId: u.id, username: u.username });

  // Wraps a handler; a refused event (the handler returns why) is dropped.
  const on = (ev, fn) => socket.on(ev, d => fn(d && typeof d === 'object' ? d : {}));

  on('send_dm', d => {
    const to = users.get(+d.recipientId), bad = badContent(d);
    if (!to || to.id === u.id) return 'Recipient not found';
    if (blocked(u.id, to.id)) return "You can't message this user";
    if (bad) return bad;
    if (!u.perms.can_initiate_dm && !messages.some(m => !m.groupId && m.senderId === to.id && m.recipientId === u.id))
      return 'Starting conversations is disabled for this account';
    const m = addMessage(u, { recipientId: to.id, content: d.content, messageType: d.messageType }), p = snake(msgDto(m));
    io.to(`u${to.id}`).emit('new_dm', p);
    socket.emit('dm_sent', { ...p, tempId: d.tempId ?? null });
  });

  on('send_group', d => {
    const g = groups.get(+d.groupId), bad = badContent(d);
    if (!g || !g.members.has(u.id)) return 'Group not found';
    if (!u.perms.can_send_group_messages) return 'Group messages are disabled for this account';
    if (bad) return bad;
    const m = addMessage(u, { groupId: g.id, content: d.content, messageType: d.messageType }), p = snake(msgDto(m));
    g.members.get(u.id).lastRead = m.id;
    socket.to(`g${g.id}`).emit('new_group_message', p);
    socket.emit('group_message_sent', { ...p, tempId: d.tempId ?? null });
  });

  const typing = isTyping => d => {
    const p = { userId: u.id, username: u.username, isTyping };
    if (d.groupId != null) {
      const g = groups.get(+d.groupId);
      if (g?.members.has(u.id)) socket.to(`g${g.id}`).emit('typing', { ...p, groupId: g.id });
    } else if (users.has(+d.recipientId) && +d.recipientId !== u.id && !blocked(u.id, +d.recipientId)) {
      io.to(`u${+d.recipientId}`).emit('typing', p);
    }
  };
  on('typing_start', typing(true));
  on('typing_stop', typing(false));

  on('mark_read', d => {
    const ids = new Set(Array.isArray(d.messageIds) ? d.messageIds.map(Number) : []), t = now(), done = [];
    for (const m of messages) if (ids.has(m.id) && !m.groupId && m.recipientId === u.id && m.senderId === +d.senderId && !m.readAt) {
      m.readAt = t; done.push(m.id);
    }
    if (done.length) io.to(`u${+d.senderId}`).emit('messages_read', { messageIds: done, readerId: u.id, readAt: iso(t) });
  });

  on('mark_group_read', d => {
    const m = groups.get(+d.groupId)?.members.get(u.id), last = messages.filter(x => x.groupId === +d.groupId).pop();
    if (m && last) m.lastRead = last.id;
  });

  on('update_location', d => (setLocation(u, d.lat, d.lng) ? null : 'Invalid location'));
  on('map_opened', () => { socket.data.map = true; });
  on('map_closed', () => { socket.data.map = false; });

  socket.on('disconnect', () => {
    mine.delete(socket);
    u.lastSeen = now();
    if (!mine.size) io.emit('user_offline', { userId: u.id });
  });
});

// Group auto-reminders: the reminder text is posted by a group admin every reminderIntervalMinutes.
setInterval(() => {
  for (const g of groups.values()) {
    if (!g.reminderText || !(g.reminderIntervalMinutes > 0) || now() - g.lastReminderAt < g.reminderIntervalMinutes * 60000) continue;
    const by = users.get([...g.members].find(([, m]) => m.role === 'admin')?.[0]);
    if (!by) continue;
    g.lastReminderAt = now();
    const m = addMessage(by, { groupId: g.id, content: g.reminderText, messageType: 'text' });
    io.to(`g${g.id}`).emit('new_group_message', snake(msgDto(m)));
  }
}, 15000).unref();

newAccount({ username: env.ADMIN_USERNAME || 'admin', email: 'admin@localhost.local', password: env.ADMIN_PASSWORD || 'admin123', isAdmin: true });
server.listen(PORT, HOST, () => console.log(`server stand-in listening on http://${HOST}:${server.address().port}`));
process.on('SIGTERM', () => process.exit(0));
