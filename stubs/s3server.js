// Stand-in for Amazon S3 on this machine, for the tests and the start run: the npm package
// s3rver, with the app's own key pair (the one PhotoModel passes) registered beside s3rver's own.
// Usage: node stubs/s3server.js PORT DIRECTORY [BUCKET...]; prints "port N" once it listens.
const S3rver = require('s3rver');
const AWSAccount = require('s3rver/lib/models/account');

const [port, directory, ...buckets] = process.argv.slice(2);
AWSAccount.DUMMY_ACCOUNT.createKeyPair('YOUR_AWS_ACCESS_KEY_ID', 'YOUR_AWS_SECRET_ACCESS_KEY');

new S3rver({
  address: '127.0.0.1',
  port: Number(port),
  directory,
  silent: true,
  configureBuckets: buckets.map((name) => ({ name })),
}).run((err, address) => {
  if (err) {
    console.error(err);
    process.exit(1);
  }
  console.log(`port ${address.port}`);
});
